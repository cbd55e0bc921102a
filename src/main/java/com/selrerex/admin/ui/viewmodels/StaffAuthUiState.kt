package com.selrerex.admin.ui.viewmodels

import androidx.compose.runtime.Immutable

/**
 * The empty phoneNumber and otp defaults, with PhoneEntry, start the flow blank;
 * navigateToRestaurantId stays null until navigation is due.
 */
@Immutable
data class StaffAuthUiState(
    val phoneNumber: String = "",
    val otp: String = "",
    val currentScreenState: AuthScreenState = AuthScreenState.PhoneEntry,
    val isLoading: Boolean = false,
    val error: String? = null,
    val navigateToRestaurantId: String? = null,
    val showNotLinkedMessage: Boolean = false
)
