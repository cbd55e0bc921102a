/*
 * Sign-in state for phone number and OTP entry, starting at the phone step; @Immutable tells
 * Compose that instances never change after creation.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.compose.runtime.Immutable

@Immutable
data class ChefAuthUiState(
    val phoneNumber: String = "",
    val otp: String = "",
    val currentScreenState: AuthScreenState = AuthScreenState.PhoneEntry,
    val isLoading: Boolean = false,
    val error: String? = null,
    val navigateToRestaurantId: String? = null,
    val showNotLinkedMessage: Boolean = false
)
