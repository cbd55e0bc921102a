package com.selrerex.admin.ui.screens

import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import org.koin.compose.koinInject

/**
 * The form for a new restaurant; the owner's phone is filled in from [userPhone]. Back on success.
 */
@Composable
fun AddRestaurantScreen(navController: NavController, userPhone: String?) {
    val viewModel: AddRestaurantViewModel = koinInject()
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(userPhone) { viewModel.setInitialPhoneNumber(userPhone) }
    LaunchedEffect(uiState.navigateBack) {
        if (uiState.navigateBack) {
            viewModel.onNavigationComplete()
            navController.popBackStack()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Add Restaurant") },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }
            )
        }
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(Modifier.widthIn(max = 520.dp)) {
                OutlinedTextField(uiState.name, viewModel::onNameChange, label = { Text("Restaurant name *") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(uiState.address, viewModel::onAddressChange, label = { Text("Address") }, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(
                    uiState.phoneNumber, viewModel::onPhoneNumberChange, label = { Text("Phone number") }, prefix = { Text("+91 ") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    uiState.pincode, viewModel::onPincodeChange, label = { Text("Pincode *") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(uiState.gstin, viewModel::onGstinChange, label = { Text("GSTIN (optional)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(
                    uiState.fssaiNumber, viewModel::onFssaiChange, label = { Text("FSSAI number (optional)") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth()
                )
                uiState.error?.let {
                    Spacer(Modifier.height(12.dp))
                    Text(it, color = MaterialTheme.colorScheme.error)
                }
                Spacer(Modifier.height(20.dp))
                Button(onClick = viewModel::saveRestaurant, enabled = !uiState.isLoading, modifier = Modifier.fillMaxWidth()) {
                    if (uiState.isLoading) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text("Save Restaurant")
                }
            }
        }
    }
}
