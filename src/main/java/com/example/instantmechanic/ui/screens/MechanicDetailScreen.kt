/*
 * Renders the detail page for one mechanic, looked up by id through MechanicViewModel, inside a
 * Scaffold whose top bar shows the mechanic's name and a back arrow. When the lookup returns null,
 * the body is only a centered not-found message. Otherwise a column lists rating, address, hours,
 * phone, open status and services, with two action buttons pinned at the bottom. Navigation stays
 * with the caller: the back arrow and Request Service just invoke the passed lambdas, while the
 * map button opens a geo URI through the platform UriHandler.
 */
package com.example.instantmechanic.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.instantmechanic.data.Mechanic
import com.example.instantmechanic.ui.theme.TextGray
import com.example.instantmechanic.viewmodel.MechanicViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MechanicDetailScreen(
    mechanicId: Int,
    viewModel: MechanicViewModel,
    onRequestServiceClick: () -> Unit,
    onBack: () -> Unit
) {
    // The lookup runs in the composable body, so it repeats on every recomposition; a null result
    // drives both the fallback title and the not-found body.
    val mechanic = viewModel.getMechanic(mechanicId)
    val uriHandler = LocalUriHandler.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(mechanic?.name ?: "Mechanic") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        if (mechanic == null) {
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center
            ) {
                Text("Mechanic not found")
            }
            // Leaving the content lambda here keeps the detail column from being composed for a
            // missing mechanic, and lets the compiler treat mechanic as non-null in the code
            // below.
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(20.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Default.Star,
                    contentDescription = null,
                    tint = Color(0xFFF5A623)
                )
                Spacer(Modifier.width(4.dp))
                Text("${mechanic.rating} rating", fontSize = 14.sp)
            }

            Spacer(Modifier.height(16.dp))

            DetailRow(label = "Address", value = mechanic.address)
            DetailRow(label = "Working hours", value = mechanic.workingHours)
            DetailRow(label = "Phone", value = mechanic.phone)

            val openNow = if (mechanic.isOpen) "Open now" else "Closed"
            DetailRow(label = "Status", value = openNow)

            Spacer(Modifier.height(8.dp))
            Text("Services offered", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(6.dp))
            FlowRowServices(services = mechanic.services)

            // Weight claims the leftover height of the full-size column, which pushes both buttons
            // to the bottom of the screen.
            Spacer(Modifier.weight(1f))

            Button(
                onClick = onRequestServiceClick,
                modifier = Modifier.fillMaxWidth().height(50.dp)
            ) { Text("Request Service") }

            Spacer(Modifier.height(8.dp))

            // The address is percent-encoded and sent as the q query of a geo:0,0 URI, which asks
            // a maps app to search for it; for example "12 Main St" becomes
            // geo:0,0?q=12%20Main%20St.
            OutlinedButton(
                onClick = { uriHandler.openUri("geo:0,0?q=" + Uri.encode(mechanic.address)) },
                modifier = Modifier.fillMaxWidth()
            ) { Text("View location on map") }
        }
    }
}

@Composable
private fun DetailRow(label: String, value: String) {
    // Label sits above value, and the bottom padding is the only gap between consecutive rows.
    Column(modifier = Modifier.padding(bottom = 10.dp)) {
        Text(label, color = TextGray, fontSize = 12.sp)
        Text(value, fontSize = 15.sp)
    }
}

@Composable
private fun FlowRowServices(services: List<String>) {
    // Simple flow-ish row wrapper without external library
    Column {
        // Services are grouped in fixed pairs rather than by measured width, so five services give
        // rows of 2, 2 and 1, and an empty list gives no rows under the heading.
        services.chunked(2).forEach { rowItems ->
            Row(modifier = Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.Top) {
                // The end padding sits outside the tinted Surface, so it spaces chips apart, while
                // the padding on the Text sets each chip's size.
                rowItems.forEach { s ->
                    Surface(
                        modifier = Modifier.padding(end = 8.dp),
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.10f)
                    ) {
                        Text(
                            s,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
