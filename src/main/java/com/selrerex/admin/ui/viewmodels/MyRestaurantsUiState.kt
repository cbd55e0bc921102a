/*
 * Immutable screen state holding the loaded restaurants, a loading flag, error text and a
 * login-redirect flag.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.ChefRestaurant

data class MyRestaurantsUiState(
    val restaurants: List<ChefRestaurant> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val navigateToLogin: Boolean = false
)
