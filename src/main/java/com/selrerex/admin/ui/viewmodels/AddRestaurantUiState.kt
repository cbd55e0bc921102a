/*
 * Holds the add-restaurant form fields with the loading, error and navigate-back flags.
 */
package com.selrerex.admin.ui.viewmodels

data class AddRestaurantUiState(
    val name: String = "",
    val address: String = "",
    val phoneNumber: String = "",
    val pincode: String = "",
    val gstin: String = "",
    val fssaiNumber: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val navigateBack: Boolean = false
)
