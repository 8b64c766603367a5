/*
 * Renders the home screen: a search box and an "Open now" switch above a list driven by the
 * ViewModel's HomeUiState. The three flows collected at the top decide what is drawn. Typing and
 * toggling only call back into the ViewModel, and the screen itself filters nothing. Loading shows
 * a spinner. Error shows the message and a Retry that reloads with forceRefresh. Success shows
 * either an empty notice or one MechanicCard per mechanic. A card click passes the mechanic's id
 * up to the caller, which handles navigation.
 */
package com.example.instantmechanic.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.instantmechanic.R
import com.example.instantmechanic.data.Mechanic
import com.example.instantmechanic.ui.theme.CardWhite
import com.example.instantmechanic.ui.theme.GreenOpen
import com.example.instantmechanic.ui.theme.RedClosed
import com.example.instantmechanic.ui.theme.TextGray
import com.example.instantmechanic.viewmodel.HomeUiState
import com.example.instantmechanic.viewmodel.MechanicViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    viewModel: MechanicViewModel,
    onMechanicClick: (Int) -> Unit
) {
    // collectAsState turns each flow into Compose state, so a new value re-runs this function. The
    // query and the switch flag are read back from the ViewModel rather than kept locally, so the
    // field and switch always show what the ViewModel holds.
    val uiState by viewModel.uiState.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val showOnlyOpen by viewModel.showOnlyOpen.collectAsState()

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.app_name)) }) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
        ) {
            // The field is controlled. Its text is the ViewModel's searchQuery, so a keystroke
            // appears only after onSearchQueryChanged updates the flow and the new value is
            // collected.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = viewModel::onSearchQueryChanged,
                label = { Text("Search name, area or service") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Open now", modifier = Modifier.weight(1f))
                // The switch only signals a toggle. Its checked value comes back through
                // showOnlyOpen, so the ViewModel owns the flag.
                Switch(checked = showOnlyOpen, onCheckedChange = { viewModel.onToggleOpenOnly() })
            }

            // The local val allows the smart casts to Error and Success. A property delegated with
            // "by" cannot be smart-cast.
            when (val state = uiState) {
                HomeUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is HomeUiState.Error -> Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.message, color = TextGray)
                    Spacer(Modifier.height(12.dp))
                    // This button is how the tests' openList helper gets past a failed load. Each
                    // click starts a forced reload.
                    Button(onClick = { viewModel.loadMechanics(forceRefresh = true) }) { Text("Retry") }
                }
                is HomeUiState.Success -> if (state.mechanics.isEmpty()) {
                    Text("No mechanics found", color = TextGray, modifier = Modifier.padding(top = 16.dp))
                } else {
                    // A scrolling Column composes every card at once rather than lazily, so
                    // composition cost grows with the length of the list.
                    Column(Modifier.verticalScroll(rememberScrollState())) {
                        // Each card passes only its id upward. App turns the id into the detail
                        // route.
                        state.mechanics.forEach { MechanicCard(it, onClick = { onMechanicClick(it.id) }) }
                    }
                }
            }
        }
    }
}

/**
 * The whole card is the click target, through clickable on its modifier. The name and open status
 * share the top row, the location sits below, and rating and distance come last.
 */
@Composable
private fun MechanicCard(mechanic: Mechanic, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = CardWhite)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) takes the row's free width, which pushes the status text to the right
                // edge.
                Text(
                    mechanic.name,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // The label and its color both derive from isOpen, so they always agree.
                Text(
                    if (mechanic.isOpen) "Open" else "Closed",
                    color = if (mechanic.isOpen) GreenOpen else RedClosed,
                    fontSize = 12.sp
                )
            }
            Text(mechanic.location, color = TextGray, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Star, contentDescription = null, tint = Color(0xFFF5A623))
                Spacer(Modifier.width(4.dp))
                // Values appear in their default string form, without rounding. For example, a
                // rating of 4.5 and a distance of 2.3 print as "4.5  ·  2.3 km".
                Text("${mechanic.rating}  ·  ${mechanic.distanceKm} km", fontSize = 13.sp)
            }
        }
    }
}
