/*
 * Builds the Settings tab as one scrolling column of cards, each fed by its own view model. The
 * profile and restaurant cards read ProfileViewModel and the dashboard view model passed in, while
 * the staff, chef and printer cards each take theirs from Koin. Every card collects a StateFlow as
 * Compose state and sends taps back as view model calls, so the screen itself keeps only
 * short-lived input such as typed text and whether the printer picker is open. The kiosk QR and
 * new-chef dialogs open whenever their view model state asks for them.
 */
package com.selrerex.admin.ui.screens.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.ui.screens.PrinterDialog
import com.selrerex.admin.ui.screens.UpiManagementSection
import com.selrerex.admin.ui.viewmodels.PrinterViewModel
import com.selrerex.admin.ui.viewmodels.RestaurantDashboardViewModel
import com.selrerex.admin.ui.viewmodels.StaffViewModel
import com.selrerex.admin.ui.viewmodels.TeamViewModel
import java.awt.FileDialog
import java.awt.Frame
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * The Settings tab: the signed-in user and logout, the restaurant's GSTIN and FSSAI numbers, the
 * kiosk QR code, UPI ids, staff, chefs and the receipt printer.
 */
@Composable
fun ProfileScreen(restaurantId: String, dashboardViewModel: RestaurantDashboardViewModel, onLogout: () -> Unit) {
    // Koin builds ProfileViewModel with restaurantId as its parameter.
    val profileViewModel: ProfileViewModel = koinInject { parametersOf(restaurantId) }
    // Both flows are read as Compose state, so an update from either view model recomposes the
    // parts of the column that read it.
    val profile by profileViewModel.uiState.collectAsState()
    val dashboard by dashboardViewModel.uiState.collectAsState()

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        SettingsCard("Signed in") {
            // Until the profile arrives the name reads "Owner"; phone and role start from the
            // state's defaults, which come from TokenManager, and an empty string is shown when
            // either is null.
            Text(profile.profile?.name ?: "Owner", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(profile.phoneNumber ?: "", style = MaterialTheme.typography.bodyMedium)
            Text("Role: ${profile.role ?: ""}", style = MaterialTheme.typography.bodySmall)
            profile.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(8.dp))
            // Logout runs in a fixed order: the view model clears the stored tokens and
            // disconnects first, and only then does the caller's onLogout move away from the
            // screen.
            OutlinedButton(onClick = {
                profileViewModel.logout()
                onLogout()
            }) { Text("Logout") }
        }

        SettingsCard("Restaurant details") {
            val restaurant = dashboard.restaurant
            // The field keeps its own copy of the saved value and is keyed on it. While the user
            // types, only the copy changes; when the dashboard brings a different saved GSTIN, the
            // state is rebuilt from it and any unsaved edit is dropped.
            var gstin by remember(restaurant?.gstin) { mutableStateOf(restaurant?.gstin ?: "") }
            var fssai by remember(restaurant?.fssaiNumber) { mutableStateOf(restaurant?.fssaiNumber ?: "") }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each change is checked before it is kept: one that would make the text longer
                // than 15 characters is dropped whole, so pasting 16 characters leaves the field
                // as it was. Accepted text is upper-cased.
                OutlinedTextField(gstin, { if (it.length <= 15) gstin = it.uppercase() }, label = { Text("GSTIN") }, singleLine = true, modifier = Modifier.weight(1f))
                // Save sends the field as it stands and stays disabled while isUpdatingGstin is
                // set, so a second update cannot start until the first one ends.
                Button(onClick = { dashboardViewModel.updateGstin(gstin) }, enabled = !dashboard.isUpdatingGstin, modifier = Modifier.padding(start = 8.dp)) { Text("Save") }
            }
            // The result message stays under the row until its OK button calls clearGstinMessage.
            dashboard.gstinMessage?.let { Message(it, dashboardViewModel::clearGstinMessage) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A change is kept only if it is all digits and at most 14 characters long; typing
                // a letter or a fifteenth digit leaves the previous value in place.
                OutlinedTextField(
                    fssai, { if (it.length <= 14 && it.all(Char::isDigit)) fssai = it }, label = { Text("FSSAI number") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.weight(1f)
                )
                Button(onClick = { dashboardViewModel.updateFssai(fssai) }, enabled = !dashboard.isUpdatingFssai, modifier = Modifier.padding(start = 8.dp)) { Text("Save") }
            }
            dashboard.fssaiMessage?.let { Message(it, dashboardViewModel::clearFssaiMessage) }
        }

        SettingsCard("Kiosk") {
            Text("Guests scan this code at the kiosk to order and pay.", style = MaterialTheme.typography.bodySmall)
            // The dashboard view model makes the code, and the button is off while its isLoading
            // flag is set. The result appears in the dialog further down once kioskQRCodeBitmap is
            // filled.
            Button(onClick = dashboardViewModel::generateKioskQRCode, enabled = !dashboard.isLoading) { Text("Show kiosk QR code") }
            dashboard.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }

        SettingsCard("UPI") {
            // The owner's phone is read straight from TokenManager, with an empty string when none
            // is stored.
            UpiManagementSection(restaurantId = restaurantId, ownerPhoneNumber = TokenManager.phoneNumber ?: "")
        }

        // These sections create and observe their own view models, so they need only the
        // restaurant id, or nothing at all for the printer.
        StaffSection(restaurantId)
        ChefSection(restaurantId)
        PrinterSection()
    }

    // The dialog is drawn for as long as the dashboard state holds a bitmap, so both Close and a
    // tap outside leave the closing to onQRCodeDialogDismissed.
    dashboard.kioskQRCodeBitmap?.let { bitmap ->
        AlertDialog(
            onDismissRequest = dashboardViewModel::onQRCodeDialogDismissed,
            title = { Text("Kiosk QR code") },
            text = {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(bitmap, contentDescription = "Kiosk QR code", modifier = Modifier.size(280.dp))
                    // The encoded data is printed under the image, and is empty when kioskQRData
                    // is null.
                    Text(dashboard.kioskQRData ?: "", style = MaterialTheme.typography.bodySmall)
                }
            },
            confirmButton = { TextButton(onClick = dashboardViewModel::onQRCodeDialogDismissed) { Text("Close") } },
            dismissButton = { TextButton(onClick = dashboardViewModel::copyQRCodeDataToClipboard) { Text("Copy link") } }
        )
    }
}

/**
 * Wraps each section in a card with a bold title and 8 dp between the content's children.
 */
@Composable
private fun SettingsCard(title: String, content: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth().widthIn(max = 900.dp)) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

/**
 * A dismissible line of text. OK only calls onClear; the text goes away once the owning state
 * drops it.
 */
@Composable
private fun Message(text: String, onClear: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, modifier = Modifier.weight(1f))
        TextButton(onClick = onClear) { Text("OK") }
    }
}

@Composable
private fun StaffSection(restaurantId: String) {
    val viewModel: StaffViewModel = koinInject { parametersOf(restaurantId) }
    val state by viewModel.uiState.collectAsState()
    // Name and phone are local to this section and are cleared after each add.
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // The title shows the list size against 30, for example "Staff (12/30)".
    SettingsCard("Staff (${state.staffList.size}/30)") {
        state.staffList.forEach { member ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(member.name, fontWeight = FontWeight.Bold)
                    Text(member.user.phoneNumber, style = MaterialTheme.typography.bodySmall)
                }
                // Removal goes by the member's id at once, with no confirmation step.
                IconButton(onClick = { viewModel.deleteStaff(member.id) }) { Icon(Icons.Default.Delete, contentDescription = "Remove ${member.name}") }
            }
            HorizontalDivider()
        }
        // At the limit, the add row is replaced by a message, so no new member can be entered
        // here.
        if (state.isAtStaffLimit) {
            Text("The staff limit of 30 is reached.", color = MaterialTheme.colorScheme.error)
        } else {
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true, modifier = Modifier.weight(1f))
                // The phone holds at most 10 digits. The "+91 " prefix is only drawn in front of
                // the field and is not part of the value passed to addStaff.
                OutlinedTextField(
                    phone, { if (it.length <= 10 && it.all(Char::isDigit)) phone = it }, label = { Text("Phone") }, prefix = { Text("+91 ") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), modifier = Modifier.weight(1f).padding(start = 8.dp)
                )
                // Add is enabled only for a non-blank name, exactly 10 digits and no add in
                // progress. The name is trimmed, and both fields are cleared right after the call,
                // before its result is known, so any error appears with the fields already empty.
                Button(
                    onClick = {
                        viewModel.addStaff(name.trim(), phone)
                        name = ""
                        phone = ""
                    },
                    enabled = name.isNotBlank() && phone.length == 10 && !state.isAdding,
                    modifier = Modifier.padding(start = 8.dp)
                ) { Text("Add staff") }
            }
        }
        state.error?.let { Message(it, viewModel::clearError) }
    }
}

@Composable
private fun ChefSection(restaurantId: String) {
    // This view model takes no parameter from Koin, so restaurantId is passed into each fetch and
    // delete.
    val viewModel: TeamViewModel = koinInject()
    val state by viewModel.uiState.collectAsState()
    // Because the effect is keyed on restaurantId, the fetch runs when the section first appears
    // and again if the id changes, not on every recomposition.
    LaunchedEffect(restaurantId) { viewModel.fetchChefs(restaurantId) }
    SettingsCard("Chefs") {
        // The spinner shows above any chefs already listed, not in place of them.
        if (state.isLoading) CircularProgressIndicator(Modifier.size(24.dp))
        state.chefs.forEach { chef ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(chef.user.name ?: "", fontWeight = FontWeight.Bold)
                    Text(chef.user.phoneNumber, style = MaterialTheme.typography.bodySmall)
                }
                IconButton(onClick = { viewModel.deleteChef(restaurantId, chef.id) }) { Icon(Icons.Default.Delete, contentDescription = "Remove ${chef.user.name}") }
            }
            HorizontalDivider()
        }
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = viewModel::onAddChefClicked) { Text("Add chef") }
    }

    // The dialog's fields read and write view model state, so each keystroke goes through
    // onNewChefNameChange and onNewChefPhoneChange, and any checks on the input live there.
    if (state.isAddChefDialogOpen) {
        AlertDialog(
            onDismissRequest = viewModel::onAddChefDialogDismiss,
            title = { Text("New chef") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(state.newChefName, viewModel::onNewChefNameChange, label = { Text("Name") }, singleLine = true)
                    OutlinedTextField(
                        state.newChefPhone, viewModel::onNewChefPhoneChange, label = { Text("Phone") }, prefix = { Text("+91 ") }, singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // AWT's FileDialog is modal, so setting isVisible blocks until the user
                        // closes it. Directory and file are null when the user cancels, so then no
                        // path is sent. The filter keeps names ending in .jpg, .jpeg or .png in
                        // any letter case.
                        OutlinedButton(onClick = {
                            // The picture is chosen from disk with the desktop's file dialog.
                            val dialog = FileDialog(null as Frame?, "Choose the chef's picture", FileDialog.LOAD)
                            dialog.setFilenameFilter { _, file -> file.lowercase().let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") } }
                            dialog.isVisible = true
                            if (dialog.directory != null && dialog.file != null) viewModel.onNewChefImageSelected(java.io.File(dialog.directory, dialog.file).absolutePath)
                        }) { Text("Choose picture") }
                        // Only the file name is shown: for the path /pics/chef.png this reads
                        // chef.png, and it reads "No picture" while newChefImageUri is null.
                        Text(state.newChefImageUri?.substringAfterLast(java.io.File.separatorChar) ?: "No picture", modifier = Modifier.padding(start = 8.dp))
                    }
                    state.addChefError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            },
            confirmButton = { Button(onClick = viewModel::onSaveNewChef, enabled = !state.isLoading) { Text("Save") } },
            dismissButton = { TextButton(onClick = viewModel::onAddChefDialogDismiss) { Text("Cancel") } }
        )
    }
}

@Composable
private fun PrinterSection() {
    val viewModel: PrinterViewModel = koinInject()
    val state by viewModel.uiState.collectAsState()
    // Whether the printer picker is open is kept on the screen, not in the view model.
    var choosing by remember { mutableStateOf(false) }
    SettingsCard("Receipt printer") {
        // A chosen printer reads as its name with the address in brackets, and "No printer
        // chosen." appears while no name is set.
        Text(state.selectedPrinterName?.let { "$it (${state.selectedPrinterAddress})" } ?: "No printer chosen.")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { choosing = true }) { Text("Choose printer") }
            // Clear is enabled only while an address is set.
            OutlinedButton(onClick = viewModel::clearSelectedPrinter, enabled = state.selectedPrinterAddress != null) { Text("Clear") }
        }
    }
    // Closing the picker resets the flag and asks the view model to reload the saved printer, so
    // the card shows whatever was picked in the dialog.
    if (choosing) PrinterDialog(viewModel, onDismiss = { choosing = false; viewModel.refreshSelectedPrinter() })
}
