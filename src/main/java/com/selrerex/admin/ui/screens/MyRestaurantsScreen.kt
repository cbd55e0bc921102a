/*
 * Lists the restaurants that MyRestaurantsViewModel returns and hands the chosen restaurant's id
 * to onRestaurantClick. The view model's navigateToLogin flag sends the user to the login screen.
 * The logout button does the same directly, after clearing the stored token and phone through
 * TokenManager. Loading, error and empty states each replace the list while it has no restaurants.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.ui.navigation.Screen
import com.selrerex.admin.ui.viewmodels.MyRestaurantsViewModel
import org.koin.compose.koinInject

/**
 * The restaurants a staff member or chef works at; a click opens that restaurant's orders. When the
 * session is gone the login screen returns.
 */
@Composable
fun MyRestaurantsScreen(navController: NavController, onRestaurantClick: (String) -> Unit) {
    val viewModel: MyRestaurantsViewModel = koinInject()
    val uiState by viewModel.uiState.collectAsState()

    // Navigates with popUpTo(0) inclusive, which empties the back stack so Back cannot reopen this
    // list.
    LaunchedEffect(uiState.navigateToLogin) {
        if (uiState.navigateToLogin) {
            navController.navigate(Screen.LoginScreen.route) { popUpTo(0) { inclusive = true } }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My restaurants") },
                actions = {
                    IconButton(onClick = viewModel::refresh) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
                    IconButton(onClick = {
                        TokenManager.clearTokenAndPhone()
                        navController.navigate(Screen.LoginScreen.route) { popUpTo(0) { inclusive = true } }
                    }) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Logout") }
                }
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Branches are tried in order. Example: an error while restaurants are already listed
            // takes the last branch, so the list stays and the error text is not shown.
            when {
                uiState.isLoading && uiState.restaurants.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // The !! holds because this branch is taken only when error is non-null.
                uiState.error != null && uiState.restaurants.isEmpty() -> Text(uiState.error!!, color = MaterialTheme.colorScheme.error, modifier = Modifier.align(Alignment.Center))
                uiState.restaurants.isEmpty() -> Text("No restaurant has added you yet.", modifier = Modifier.align(Alignment.Center))
                else -> LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
                    // Each restaurant is keyed by its id, which must be unique in the list; lazy
                    // lists reject duplicate keys.
                    items(uiState.restaurants, key = { it.id }) { restaurant ->
                        Card(Modifier.fillMaxWidth().padding(vertical = 6.dp).clickable { onRestaurantClick(restaurant.id) }) {
                            Column(Modifier.padding(16.dp)) {
                                Text(restaurant.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                                Text("Open orders", style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }
    }
}
