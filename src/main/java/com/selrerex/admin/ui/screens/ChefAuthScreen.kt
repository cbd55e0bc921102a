package com.selrerex.admin.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import com.selrerex.admin.ui.components.PhoneOtpForm
import com.selrerex.admin.ui.navigation.Screen
import com.selrerex.admin.ui.viewmodels.AuthScreenState
import com.selrerex.admin.ui.viewmodels.ChefAuthViewModel
import org.koin.compose.koinInject

/**
 * A chef's sign-in; on success the chef dashboard of the restaurant the chef works at opens.
 */
@Composable
fun ChefAuthScreen(navController: NavController) {
    val viewModel: ChefAuthViewModel = koinInject()
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState.navigateToRestaurantId) {
        uiState.navigateToRestaurantId?.let { restaurantId ->
            navController.navigate(Screen.ChefDashboardScreen.createRoute(restaurantId)) {
                popUpTo(Screen.LoginScreen.route) { inclusive = true }
            }
            viewModel.onNavigationComplete()
        }
    }

    PhoneOtpForm(
        title = "Chef sign-in",
        subtitle = "Sign in with the phone number your restaurant's owner added.",
        phoneNumber = uiState.phoneNumber,
        otp = uiState.otp,
        otpStep = uiState.currentScreenState == AuthScreenState.OtpEntry,
        isLoading = uiState.isLoading,
        error = uiState.error,
        onBack = { navController.popBackStack() },
        onPhoneNumberChange = viewModel::onPhoneNumberChange,
        onOtpChange = viewModel::onOtpChange,
        onRequestOtp = viewModel::requestOtp,
        onVerifyOtp = viewModel::verifyOtp
    )
}
