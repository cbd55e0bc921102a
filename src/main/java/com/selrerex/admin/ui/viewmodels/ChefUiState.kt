/*
 * Holds one immutable snapshot of the order screen: orders split into four lists, plus loading,
 * connection, error, message, highlight and role details.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order

/**
 * Every property has a default, so ChefUiState() gives empty lists, no error, connected and not
 * loading; as a data class, a changed state is made with copy().
 */
data class ChefUiState(
    val restaurantName: String = "Orders",
    val tableOrders: List<Order> = emptyList(),
    val incomingOrders: List<Order> = emptyList(),
    val tokenAssignedOrders: List<Order> = emptyList(),
    val completedOrders: List<Order> = emptyList(),
    val isLoading: Boolean = false,
    val highlightedOrderIds: Set<String> = emptySet(),
    val isOwner: Boolean = false,
    val error: String? = null,
    val callStaffMessage: String? = null,
    val isConnected: Boolean = true,
    val navigateToLogin: Boolean = false,
    val userRole: String = "OWNER"
)
