/*
 * Compose UI for a restaurant's UPI IDs: it lists them, activates one, and adds or deletes them
 * behind a 4-digit OTP sent to the owner's phone. UpiManagementSection collects UpiViewModel's
 * uiState and is the only composable here that calls the view model. UpiListItem, AddUpiDialog and
 * DeleteUpiDialog only render state and invoke the lambdas it hands them. The dialogs open from
 * state: showAddDialog shows the add dialog and a non-null upiToDelete shows the delete dialog, so
 * the view model decides when each appears and closes. Any message starting with "Error:" is
 * treated as an error in all three places.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.selrerex.admin.network.UpiId
import com.selrerex.admin.ui.theme.darkGreen
import com.selrerex.admin.ui.viewmodels.UpiUiState
import com.selrerex.admin.ui.viewmodels.UpiViewModel
import kotlinx.coroutines.delay
import org.koin.compose.koinInject

/**
 * restaurantId and ownerPhoneNumber are captured into every callback below, so the child
 * composables and dialogs never need to know either value.
 */
@Composable
fun UpiManagementSection(
    restaurantId: String,
    ownerPhoneNumber: String,
    viewModel: UpiViewModel = koinInject()
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on restaurantId, so the fetch runs again whenever the id changes; an empty id skips
    // fetching and leaves whatever list the view model already holds.
    LaunchedEffect(restaurantId) {
        if (restaurantId.isNotEmpty()) {
            viewModel.fetchUpiIds(restaurantId)
        }
    }

    // Dialog states
    if (uiState.showAddDialog) {
        // The dialog supplies only the typed ID, the checkbox value and the OTP; restaurantId and
        // ownerPhoneNumber are added here before reaching onAddUpiSubmit.
        AddUpiDialog(
            uiState = uiState,
            onDismiss = viewModel::onAddUpiDialogDismiss,
            onRequestOtp = { viewModel.requestAddUpiOtp(ownerPhoneNumber) },
            onSubmit = { upiId, isEnabled, otp -> viewModel.onAddUpiSubmit(restaurantId, upiId, isEnabled, otp, ownerPhoneNumber) }
        )
    }

    // upiToDelete serves as both the open flag and the delete target, so clearing it in the view
    // model is what closes this dialog.
    uiState.upiToDelete?.let { upi ->
        DeleteUpiDialog(
            upi = upi,
            uiState = uiState,
            onDismiss = viewModel::onDeleteUpiDialogDismiss,
            onRequestOtp = { viewModel.requestDeleteUpiOtp(ownerPhoneNumber) },
            onConfirmDelete = { otp -> viewModel.onDeleteUpiConfirm(restaurantId, otp, ownerPhoneNumber) }
        )
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("UPI Management", style = MaterialTheme.typography.titleLarge)
            // At the limit the button is only greyed out; it stays clickable and still calls
            // onAddUpiClicked, so enforcing the limit is up to the view model.
            val buttonColors = if (uiState.isAtUpiLimit) {
                ButtonDefaults.buttonColors(containerColor = Color.Gray)
            } else {
                ButtonDefaults.buttonColors()
            }
            Button(onClick = viewModel::onAddUpiClicked, colors = buttonColors) {
                Text("Add UPI ID")
            }
        }

        uiState.message?.let { msg ->
            Text(
                text = msg,
                modifier = Modifier.padding(vertical = 8.dp).fillMaxWidth(),
                color = if (msg.startsWith("Error:")) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
            // The effect lives inside the let block and is keyed on the text, so a new message
            // restarts the 4-second timer, while a cleared message removes the effect and cancels
            // the pending dismissal.
            LaunchedEffect(msg) {
                delay(4000L)
                viewModel.dismissMessage()
            }
        }

        when {
            // Branch order matters: while isLoading is true the spinner replaces the list even if
            // upiList already has entries.
            uiState.isLoading -> {
                Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            uiState.upiList.isEmpty() -> {
                Text("No UPI IDs have been added yet.", modifier = Modifier.padding(16.dp))
            }
            else -> {
                // The list is capped at 400dp tall and scrolls inside that box once it has more
                // rows than fit.
                LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) { // Limit height
                    // No key is passed, so rows are matched by position when the list changes.
                    items(uiState.upiList) { upi ->
                        UpiListItem(
                            upi = upi,
                            onSetActive = { viewModel.setUpiActive(restaurantId, upi) },
                            onDelete = { viewModel.onDeleteUpiClicked(upi) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless row: it reads only upi and reports taps through the two lambdas, leaving all changes
 * to the caller.
 */
@Composable
fun UpiListItem(upi: UpiId, onSetActive: () -> Unit, onDelete: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all width the buttons don't use, which pushes the
            // buttons to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(upi.upi_id, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge)
                if (upi.is_enabled) {
                    Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(darkGreen))
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("Active", color = darkGreen, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only an inactive ID gets an Activate button; the active one shows the green
                // Active badge instead, while Delete appears on every row, active or not.
                if (!upi.is_enabled) {
                    Button(onClick = onSetActive) {
                        Text("Activate")
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                }
                TextButton(onClick = onDelete, colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error)) {
                    Text("Delete")
                }
            }
        }
    }
}


/**
 * Two-step flow driven by uiState.addUpiOtpSent: first the ID is entered and an OTP requested,
 * then the OTP is typed and everything is submitted together.
 */
@Composable
fun AddUpiDialog(
    uiState: UpiUiState,
    onDismiss: () -> Unit,
    onRequestOtp: () -> Unit,
    onSubmit: (String, Boolean, String) -> Unit
) {
    // These values live only in the dialog and survive the switch between steps because the dialog
    // stays composed; they reset when showAddDialog turns false and the dialog leaves composition.
    var upiId by remember { mutableStateOf("") }
    var isEnabled by remember { mutableStateOf(false) }
    var otp by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (!uiState.addUpiOtpSent) {
                // onRequestOtp receives no ID, so the typed ID reaches the view model only through
                // onSubmit in the second step.
                Button(onClick = onRequestOtp, enabled = upiId.isNotBlank() && !uiState.addUpiSubmitting) {
                    // addUpiSubmitting drives the spinner and disables the button for both the OTP
                    // request and the final submit.
                    if (uiState.addUpiSubmitting) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text("Request OTP")
                }
            } else {
                // Enabled only at exactly 4 characters; for example "123" keeps the button
                // disabled.
                Button(onClick = { onSubmit(upiId, isEnabled, otp) }, enabled = otp.length == 4 && !uiState.addUpiSubmitting) {
                    if (uiState.addUpiSubmitting) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text("Verify & Add")
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Add New UPI ID") },
        text = {
            Column {
                // After the OTP is sent, the ID field and checkbox are hidden, so changing the ID
                // means dismissing and starting over.
                if (!uiState.addUpiOtpSent) {
                    OutlinedTextField(
                        value = upiId,
                        onValueChange = { upiId = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("UPI ID (e.g., store@okhdfc)") }
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(checked = isEnabled, onCheckedChange = { isEnabled = it })
                        Text("Set as active UPI")
                    }
                } else {
                    Text("An OTP has been sent to your registered number for UPI ID: $upiId")
                    Spacer(modifier = Modifier.height(16.dp))
                    OutlinedTextField(
                        value = otp,
                        onValueChange = { if (it.length <= 4) otp = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("4-Digit OTP") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                    )
                }
                // The section's own message text sits behind the modal dialog, so errors are
                // repeated here where the user can see them.
                if (uiState.message?.startsWith("Error:") == true) {
                    Text(uiState.message ?: "", modifier = Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.error)
                }
            }
        }
    )
}

/**
 * Single-step confirm: the OTP is requested automatically on open, and the user only types it and
 * confirms.
 */
@Composable
fun DeleteUpiDialog(
    upi: UpiId,
    uiState: UpiUiState,
    onDismiss: () -> Unit,
    onRequestOtp: () -> Unit,
    onConfirmDelete: (otp: String) -> Unit
) {
    var otp by remember { mutableStateOf("") }

    // Keyed on Unit, this runs once each time the dialog enters composition, and it checks
    // deleteUpiOtpSent as of that first composition so an OTP already sent is not requested again.
    LaunchedEffect(Unit) {
        if (!uiState.deleteUpiOtpSent) {
            onRequestOtp()
        }
    }

    // The Cancel button is disabled while deleting, but onDismissRequest from a back press or
    // outside tap still calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { onConfirmDelete(otp) },
                enabled = otp.length == 4 && !uiState.deleteUpiSubmitting
            ) {
                if (uiState.deleteUpiSubmitting) CircularProgressIndicator(modifier = Modifier.size(24.dp)) else Text("Verify & Delete")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !uiState.deleteUpiSubmitting) { Text("Cancel") } },
        title = { Text("Confirm Deletion") },
        text = {
            Column {
                Text("Enter the OTP sent to your registered number to delete UPI: ${upi.upi_id}")
                Spacer(modifier = Modifier.height(16.dp))
                // The field turns red whenever the current message is an "Error:" one, matching
                // the error text shown below it.
                OutlinedTextField(
                    value = otp,
                    onValueChange = { if (it.length <= 4) otp = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("4-Digit OTP") },
                    isError = uiState.message?.startsWith("Error:") == true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
                if (uiState.message?.startsWith("Error:") == true) {
                    Text(uiState.message ?: "", modifier = Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
                }
            }
        }
    )
}
