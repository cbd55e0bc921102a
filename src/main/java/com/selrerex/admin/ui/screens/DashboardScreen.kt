/*
 * Shows the signed-in owner's restaurants from DashboardViewModel's state flow and sends each user
 * action back to it: refresh, logout, delete and add. The view model sets navigateToLogin to ask
 * for the login screen, and the screen acknowledges the flag once it has navigated. A restaurant
 * picked for deletion stays in local state until the confirmation dialog either forwards the
 * delete or clears it. The add button opens the add screen only when the restaurant limit and the
 * offline error both allow it.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrerex.admin.network.Restaurant
import com.selrerex.admin.ui.navigation.Screen
import com.selrerex.admin.ui.viewmodels.DashboardViewModel
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The owner's restaurants as a grid of cards, with refresh, logout and adding a restaurant (at most
 * three, and only while online). Deleting asks for confirmation first.
 */
@Composable
fun DashboardScreen(navController: NavController) {
    val viewModel: DashboardViewModel = koinInject()
    // Each new state from the view model recomposes the screen, so every read of uiState below
    // sees the latest restaurants, error and flags.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Non-null means the confirmation dialog at the end is showing for that restaurant; plain
    // remember keeps it only while the composition lives, so a recreated screen drops a pending
    // delete.
    val restaurantToDelete = remember { mutableStateOf<Restaurant?>(null) }
    // A failed refresh reports "Offline: …"; adding needs the backend.
    val isOffline = uiState.error?.startsWith("Offline") == true

    // The effect is keyed on the flag, so it reruns whenever the flag flips. popUpTo(0) inclusive
    // empties the back stack, so Back cannot return here. The acknowledgement after navigating
    // resets the flag, so the same state does not navigate twice.
    LaunchedEffect(uiState.navigateToLogin) {
        if (uiState.navigateToLogin) {
            navController.navigate(Screen.LoginScreen.route) { popUpTo(0) { inclusive = true } }
            viewModel.onLoginNavigationComplete()
        }
    }

    // Coming back from the add screen shows the new restaurant.
    LaunchedEffect(Unit) { viewModel.fetchRestaurants() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My Restaurants") },
                actions = {
                    IconButton(onClick = viewModel::fetchRestaurants) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
                    IconButton(onClick = viewModel::logout) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Logout") }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = {
                    when {
                        // The limit is checked first: a user who is at the limit and also offline
                        // sees only the limit message.
                        uiState.isAtRestaurantLimit -> scope.launch { snackbarHostState.showSnackbar("Maximum restaurant limit reached.") }
                        isOffline -> scope.launch { snackbarHostState.showSnackbar("Connect to the internet to add a restaurant.") }
                        else -> navController.navigate(Screen.AddRestaurantScreen.createRoute(uiState.userPhoneNumber))
                    }
                },
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                text = { Text("Add Restaurant") }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // The error line sits above the grid and shows even when restaurants are listed.
                uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
                if (uiState.restaurants.isEmpty() && !uiState.isLoading) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No restaurants yet. Add your first one.") }
                }
                // Adaptive fits as many columns as leave each at least 320dp; with 16dp spacing, a
                // grid 1000dp wide gets (1000 + 16) / (320 + 16), rounded down, which is 3
                // columns.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(320.dp),
                    modifier = Modifier.fillMaxSize().padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Keys come from restaurant ids, so each id must be unique in the list; lazy
                    // grids reject two items with the same key.
                    val restaurants: List<Any?> = uiState.restaurants
                    // A delete request only stores the restaurant; the dialog below acts on it.
                    items(
                        count = restaurants.size,
                        key = DashboardItemKey({ (it as Restaurant).id }, restaurants),
                        span = DashboardItemSpan({ GridItemSpan(1) }, restaurants),
                        contentType = DashboardItemContentType(DashboardItemsDefaultKey, restaurants)
                    ) { index -> DashboardRestaurantItem(restaurants, navController, restaurantToDelete).invoke(this, index) }
                }
            }
            // The spinner appears only on a first load; a refresh while restaurants are shown
            // keeps the cards and shows no spinner.
            if (uiState.isLoading && uiState.restaurants.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    // Confirm sends the delete and closes the dialog; dismissing or Cancel only clears the pending
    // restaurant and deletes nothing.
    restaurantToDelete.value?.let { restaurant ->
        AlertDialog(
            onDismissRequest = { restaurantToDelete.value = null },
            title = { Text("Delete ${restaurant.name}?") },
            text = { Text("The restaurant and its menu, tables and orders will no longer be shown.") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteRestaurant(restaurant.id)
                    restaurantToDelete.value = null
                }) { Text("Delete", color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { restaurantToDelete.value = null }) { Text("Cancel") } }
        )
    }
}
