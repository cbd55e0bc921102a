/*
 * Builds the app's one navigation graph and lays a global snackbar over it that shows staff-call
 * messages from a shared view model. The message is collected as Compose state, and a
 * LaunchedEffect keyed on it either shows an indefinite snackbar or dismisses the current one.
 * Each route in the NavHost maps to a screen and reads any path arguments from its back-stack
 * entry. The chef dashboard, restaurant dashboard and orders routes call connectToRestaurant on
 * the shared view model before drawing their screen. The SnackbarHost is declared after the
 * NavHost in the same Box, so it draws above whichever screen is shown.
 */
package com.selrerex.admin.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.savedstate.read
import com.selrerex.admin.ui.screens.AddRestaurantScreen
import com.selrerex.admin.ui.screens.ChefAuthScreen
import com.selrerex.admin.ui.screens.ChefDashboardScreen
import com.selrerex.admin.ui.screens.DashboardScreen
import com.selrerex.admin.ui.screens.LoginScreen
import com.selrerex.admin.ui.screens.MenuBuilderScreen
import com.selrerex.admin.ui.screens.MyRestaurantsScreen
import com.selrerex.admin.ui.screens.OrdersScreen
import com.selrerex.admin.ui.screens.OwnerAuthScreen
import com.selrerex.admin.ui.screens.RestaurantDashboardScreen
import com.selrerex.admin.ui.screens.StaffAuthScreen
import com.selrerex.admin.ui.viewmodels.GlobalNotificationViewModel
import org.koin.compose.koinInject

@Composable
fun AppNavigation() {
    val navController = rememberNavController()
    // Resolved through Koin, and the same instance feeds the snackbar effect and the restaurant
    // routes.
    val globalNotificationViewModel: GlobalNotificationViewModel = koinInject()
    val snackbarHostState = remember { SnackbarHostState() }

    // Always start from LoginScreen so the user sees the login options.
    val startDestination = Screen.LoginScreen.route

    val staffCallMessage by globalNotificationViewModel.staffCallMessage.collectAsState()

    // A change of message restarts this effect, which cancels the previous showSnackbar call, so
    // an older snackbar is removed before the new one appears.
    LaunchedEffect(staffCallMessage) {
        if (staffCallMessage != null) {
            // showSnackbar suspends until the snackbar leaves, and Indefinite means it never times
            // out by itself.
            val result = snackbarHostState.showSnackbar(
                message = staffCallMessage!!,
                actionLabel = "Dismiss",
                duration = SnackbarDuration.Indefinite
            )
            // Only a tap on Dismiss clears the message; any other result leaves it set, so the
            // effect is not restarted for that same value.
            if (result == SnackbarResult.ActionPerformed) {
                globalNotificationViewModel.clearMessage()
            }
        } else {
            // The message was cleared elsewhere, so any snackbar still on screen is removed.
            snackbarHostState.currentSnackbarData?.dismiss()
        }
    }

    // The Box lets the snackbar host stack on top of the navigation content.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        NavHost(
            navController = navController,
            startDestination = startDestination
        ) {
            // Auth Screens
            composable(Screen.LoginScreen.route) {
                LoginScreen(
                    onNavigateToOwnerAuth = { navController.navigate(Screen.OwnerAuthScreen.route) },
                    onNavigateToStaffAuth = { navController.navigate(Screen.StaffAuthScreen.route) },
                    onNavigateToChefLogin = { navController.navigate(Screen.ChefAuthScreen.route) }
                )
            }

            composable(Screen.ChefRestaurantsScreen.route) {
                MyRestaurantsScreen(
                    navController = navController,
                    onRestaurantClick = { restaurantId ->
                        navController.navigate(Screen.ChefDashboardScreen.createRoute(restaurantId))
                    }
                )
            }

            composable(Screen.OwnerAuthScreen.route) {
                OwnerAuthScreen(navController = navController)
            }

            composable(Screen.ChefAuthScreen.route) {
                ChefAuthScreen(navController = navController)
            }

            // If restaurantId cannot be read, the let block is skipped and this destination draws
            // nothing.
            composable(
                route = Screen.ChefDashboardScreen.route,
                arguments = listOf(navArgument("restaurantId") { type = NavType.StringType })
            ) { backStackEntry ->
                backStackEntry.arguments?.read { getStringOrNull("restaurantId") }?.let {
                    // Runs during composition, before the chef dashboard is drawn with the same
                    // id.
                    globalNotificationViewModel.connectToRestaurant(it)
                    ChefDashboardScreen(navController, restaurantId = it)
                }
            }

            composable(Screen.StaffAuthScreen.route) {
                StaffAuthScreen(
                    navController = navController,
                    onLoginSuccess = { _ ->
                        navController.navigate(Screen.ChefRestaurantsScreen.route) {
                            // inclusive = true pops LoginScreen and every entry above it, so Back
                            // from the restaurant list does not return to the login or staff
                            // sign-in screens.
                            popUpTo(Screen.LoginScreen.route) { inclusive = true }
                        }
                    }
                )
            }

            composable(Screen.DashboardScreen.route) {
                DashboardScreen(navController = navController)
            }

            // The argument is nullable with a null default, so when it is absent
            // AddRestaurantScreen receives null.
            composable(
                route = Screen.AddRestaurantScreen.route,
                arguments = listOf(navArgument("userPhone") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                })
            ) { backStackEntry ->
                AddRestaurantScreen(
                    navController = navController,
                    userPhone = backStackEntry.arguments?.read { getStringOrNull("userPhone") }
                )
            }

            composable(
                route = Screen.RestaurantDashboardScreen.route,
                arguments = listOf(navArgument("restaurantId") { type = NavType.StringType })
            ) { backStackEntry ->
                backStackEntry.arguments?.read { getStringOrNull("restaurantId") }?.let {
                    // The restaurant dashboard connects the shared view model to this restaurant,
                    // like the chef dashboard and orders routes.
                    globalNotificationViewModel.connectToRestaurant(it)
                    RestaurantDashboardScreen(navController = navController, restaurantId = it)
                }
            }

            composable(
                route = Screen.MenuBuilderScreen.route,
                arguments = listOf(navArgument("restaurantId") { type = NavType.StringType })
            ) { backStackEntry ->
                backStackEntry.arguments?.read { getStringOrNull("restaurantId") }?.let {
                    // Unlike the dashboard and orders routes, this one does not connect the
                    // notification view model, and going back simply pops the stack.
                    MenuBuilderScreen(
                        restaurantId = it,
                        onNavigateBack = { navController.popBackStack() }
                    )
                }
            }

            composable(Screen.QRCodeScannerScreen.route) {
            }

            composable(Screen.MenuScannerScreen.route) {
            }

            composable(
                route = Screen.OrdersScreen.route,
                arguments = listOf(navArgument("restaurantId") { type = NavType.StringType })
            ) { backStackEntry ->
                backStackEntry.arguments?.read { getStringOrNull("restaurantId") }?.let {
                    // Orders also connects, so staff-call messages for this restaurant can reach
                    // the snackbar while orders are open.
                    globalNotificationViewModel.connectToRestaurant(it)
                    OrdersScreen(navController = navController, restaurantId = it)
                }
            }
        }

        // Declared after the NavHost so it draws over the screens, and pinned to the bottom centre
        // of the Box.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter)
        )
    }
}
