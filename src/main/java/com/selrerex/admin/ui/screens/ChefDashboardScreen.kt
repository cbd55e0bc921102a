package com.selrerex.admin.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.selrerex.admin.ui.navigation.Screen
import com.selrerex.admin.ui.viewmodels.ChefViewModel
import org.koin.compose.getKoin
import org.koin.core.parameter.parametersOf

/**
 * Where staff and chefs work: the restaurant's live orders, and the completed ones on a second
 * tab; logout returns to the login screen.
 */
@Composable
fun ChefDashboardScreen(navController: NavController, restaurantId: String) {
    // Kept by the navigation entry and cleared with it, socket included.
    val koin = getKoin()
    val viewModel: ChefViewModel = viewModel { koin.get { parametersOf(restaurantId) } }
    val uiState by viewModel.uiState.collectAsState()
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    val tabs = listOf(
        ChefBottomNavItem("Orders", Icons.AutoMirrored.Filled.List),
        ChefBottomNavItem("Completed", Icons.Default.CheckCircle)
    )

    LaunchedEffect(uiState.navigateToLogin) {
        if (uiState.navigateToLogin) {
            navController.navigate(Screen.LoginScreen.route) { popUpTo(0) { inclusive = true } }
            viewModel.onLoginNavigationComplete()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.restaurantName) },
                actions = {
                    IconButton(onClick = viewModel::logout) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Logout") }
                }
            )
        },
        bottomBar = {
            NavigationBar {
                tabs.forEachIndexed { index, item ->
                    NavigationBarItem(
                        selected = selectedTab == index,
                        onClick = { selectedTab = index },
                        icon = { Icon(item.icon, contentDescription = item.title) },
                        label = { Text(item.title) }
                    )
                }
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            OrdersHeader(uiState, onRefresh = viewModel::refreshOrders)
            Box(Modifier.fillMaxSize()) {
                if (selectedTab == 0) {
                    OrdersBoard(uiState, viewModel, showCompleted = false)
                } else {
                    // Completed orders as a grid of cards, each with its receipt to print again.
                    val completed = uiState.completedOrders
                    LazyVerticalGrid(columns = GridCells.Adaptive(320.dp), modifier = Modifier.fillMaxSize().padding(8.dp)) {
                        items(
                            count = completed.size,
                            key = DesktopOrdersKeyLambda({ it.id }, completed),
                            span = DesktopOrdersSpanLambda({ _, _ -> GridItemSpan(1) }, completed),
                            contentType = DesktopOrdersContentTypeLambda({ null }, completed)
                        ) { index -> DesktopOrderGridItem(completed, uiState, viewModel).invoke(this, index) }
                    }
                }
            }
        }
    }
}
