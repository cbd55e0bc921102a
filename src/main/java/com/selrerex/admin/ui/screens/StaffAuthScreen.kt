package com.selrerex.admin.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import com.selrerex.admin.ui.components.PhoneOtpForm
import com.selrerex.admin.ui.viewmodels.AuthScreenState
import com.selrerex.admin.ui.viewmodels.StaffAuthViewModel
import org.koin.compose.koinInject

/**
 * A staff member's sign-in; once the code is verified and a restaurant is linked, [onLoginSuccess]
 * leads on to the member's restaurants. A phone not linked yet gets the view model's message.
 */
@Composable
fun StaffAuthScreen(navController: NavController, onLoginSuccess: (String) -> Unit) {
    val viewModel: StaffAuthViewModel = koinInject()
    val uiState by viewModel.uiState.collectAsState()

    LaunchedEffect(uiState.successMessage) {
        if (uiState.successMessage == "SHOW_LIST") {
            onLoginSuccess(uiState.phoneNumber)
            viewModel.onNavigationComplete()
        }
    }

    PhoneOtpForm(
        title = "Staff sign-in",
        subtitle = "Sign in with the phone number your restaurant's owner added.",
        phoneNumber = uiState.phoneNumber,
        otp = uiState.otp,
        otpStep = uiState.screenState == AuthScreenState.OtpEntry,
        isLoading = uiState.isLoading,
        error = uiState.errorMessage,
        onBack = { navController.popBackStack() },
        onPhoneNumberChange = viewModel::onPhoneNumberChange,
        onOtpChange = viewModel::onOtpChange,
        onRequestOtp = viewModel::requestOtp,
        onVerifyOtp = viewModel::verifyOtp
    )
}
