/*
 * Holds one immutable snapshot of the dashboard screen, starting in the loading state with no
 * restaurants.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Restaurant

/**
 * The limit flag is a getter, not a constructor field, so each copy() recomputes it from that
 * copy's list.
 */
data class DashboardUiState(
    val isLoading: Boolean = true,
    val restaurants: List<Restaurant> = emptyList(),
    val error: String? = null,
    val navigateToLogin: Boolean = false,
    val userPhoneNumber: String? = null
) {
    // True if the user has 3 or more restaurants
    val isAtRestaurantLimit: Boolean
        get() = restaurants.size >= 3
}
