/*
 * Immutable state for the phone-and-OTP sign-in flow, tracking input, loading, errors, current
 * step and dashboard navigation.
 */
package com.selrerex.admin.ui.viewmodels

data class OwnerAuthUiState(
    val phoneNumber: String = "",
    val otp: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val currentScreenState: AuthScreenState = AuthScreenState.PhoneEntry,
    val navigateToDashboard: Boolean = false
)
