package com.selrerex.admin.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import com.selrerex.admin.ui.components.PhoneOtpForm
import com.selrerex.admin.ui.navigation.Screen
import com.selrerex.admin.ui.viewmodels.AuthScreenState
import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import org.koin.compose.koinInject

/**
 * The owner's sign-in: phone, then code; on success the dashboard replaces the login screens.
 */
@Composable
fun OwnerAuthScreen(navController: NavController) {
    val viewModel: OwnerAuthViewModel = koinInject()
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState.navigateToDashboard) {
        if (uiState.navigateToDashboard) {
            navController.navigate(Screen.DashboardScreen.route) {
                popUpTo(Screen.LoginScreen.route) { inclusive = true }
            }
            viewModel.onNavigationComplete()
        }
    }

    PhoneOtpForm(
        title = "Owner sign-in",
        subtitle = "Sign in with your phone number to manage your restaurants.",
        phoneNumber = uiState.phoneNumber,
        otp = uiState.otp,
        otpStep = uiState.currentScreenState == AuthScreenState.OtpEntry,
        isLoading = uiState.isLoading,
        error = uiState.error,
        onBack = { navController.popBackStack() },
        onPhoneNumberChange = viewModel::onPhoneNumberChange,
        onOtpChange = viewModel::onOtpChange,
        // Resending is the same request again.
        onRequestOtp = viewModel::requestOtp,
        onVerifyOtp = viewModel::verifyOtp
    )
}
