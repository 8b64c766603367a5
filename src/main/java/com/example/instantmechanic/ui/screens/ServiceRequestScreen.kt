/*
 * Shows the service request form for one mechanic and sends it through the ViewModel. The mechanic
 * is looked up by id from the ViewModel. The typed values live in rememberSaveable state local to
 * this screen, while submit progress comes from the shared requestSubmitState flow. The content is
 * one of three views: mechanic not found, a sent confirmation once the state is Success, or the
 * form itself. The form's button is enabled only when every value is present and no submit is
 * running.
 */
package com.example.instantmechanic.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.instantmechanic.data.ServiceRequest
import com.example.instantmechanic.ui.theme.RedClosed
import com.example.instantmechanic.viewmodel.MechanicViewModel
import com.example.instantmechanic.viewmodel.RequestSubmitState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServiceRequestScreen(
    mechanicId: Int,
    viewModel: MechanicViewModel,
    onBack: () -> Unit
) {
    // If getMechanic returns null for this id, the content falls through to the not-found view
    // below.
    val mechanic = viewModel.getMechanic(mechanicId)
    val submitState by viewModel.requestSubmitState.collectAsState()
    // rememberSaveable keeps the typed values across configuration changes, for as long as this
    // screen stays composed in its back stack entry.
    var name by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    var vehicle by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    // null means no service has been chosen yet. Once a row is tapped, the value is one of
    // mechanic.services.
    var service by rememberSaveable { mutableStateOf<String?>(null) }

    // Every way out resets the submit state, so the next form starts from Idle.
    val leave = {
        viewModel.resetSubmitState()
        onBack()
    }
    // Routes the system back gesture through the same reset that the toolbar arrow and Done use.
    BackHandler(onBack = leave)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Request service") },
                navigationIcon = {
                    IconButton(onClick = leave) {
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
            // return@Scaffold ends the content lambda early. Past this check, the compiler treats
            // mechanic as non-null.
            return@Scaffold
        }
        // Success replaces the whole form. Done then leaves through the same reset as the other
        // exits.
        if (submitState == RequestSubmitState.Success) {
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Request sent", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(16.dp))
                Button(onClick = leave) { Text("Done") }
            }
            return@Scaffold
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(20.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(mechanic.name, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            FormField("Your name", name) { name = it }
            FormField("Phone number", phone) { phone = it }
            FormField("Vehicle number", vehicle) { vehicle = it }

            Spacer(Modifier.height(12.dp))
            Text("Service", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // There is one row per offered service. selectable makes the whole row the click
            // target and exposes the selection to accessibility, so the RadioButton gets onClick =
            // null to avoid a second handler.
            mechanic.services.forEach { s ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = service == s, onClick = { service = s }),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(selected = service == s, onClick = null)
                    Text(s, modifier = Modifier.padding(start = 8.dp, top = 10.dp, bottom = 10.dp))
                }
            }
            FormField("Problem description", description, singleLine = false) { description = it }

            // The form stays filled after an error, so it can be sent again as it is.
            (submitState as? RequestSubmitState.Error)?.let {
                Text(it.message, color = RedClosed, modifier = Modifier.padding(top = 8.dp))
            }
            Spacer(Modifier.height(16.dp))
            // Disabling the button while Submitting blocks a second send of the same request. The
            // button shows a spinner during that time.
            val submitting = submitState == RequestSubmitState.Submitting
            // Every value of ServiceRequest is required, so a blank field keeps the button disabled.
            val complete = service != null && listOf(name, phone, vehicle, description).none { it.isBlank() }
            // service!! holds here because the button is enabled only when complete is true, and
            // complete requires a non-null service.
            Button(
                onClick = {
                    viewModel.submitRequest(
                        ServiceRequest(mechanicId, name, phone, vehicle, service!!, description)
                    )
                },
                enabled = complete && !submitting,
                modifier = Modifier.fillMaxWidth().height(50.dp)
            ) {
                if (submitting) CircularProgressIndicator(Modifier.size(24.dp)) else Text("Submit request")
            }
        }
    }
}

/**
 * A full-width labelled field with top spacing. singleLine defaults to true, and only the
 * description turns it off.
 */
@Composable
private fun FormField(
    label: String,
    value: String,
    singleLine: Boolean = true,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = singleLine,
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
    )
}
