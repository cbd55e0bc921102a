package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.selrerex.admin.network.Restaurant
import com.selrerex.admin.ui.components.RestaurantCard
import com.selrerex.admin.ui.navigation.Screen

internal class DashboardRestaurantItem(
    private val items: List<Any?>,
    private val navController: NavController,
    private val restaurantToDelete: MutableState<Restaurant?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every element must be a Restaurant, or this cast throws ClassCastException.
        val restaurant = items[index] as Restaurant
        // The delete and navigate callbacks below capture this new copy, not the list element.
        val restaurantNetwork =
            Restaurant(
                id = restaurant.id,
                name = restaurant.name,
                address = restaurant.address,
                phoneNumber = restaurant.phoneNumber,
                currencyCode = restaurant.currencyCode,
                isActive = restaurant.isActive,
                isOpen = restaurant.isOpen,
                ownerPhoneNumber = restaurant.ownerPhoneNumber,
                pincode = restaurant.pincode,
                gstin = restaurant.gstin,
                fssaiNumber = restaurant.fssaiNumber,
            )

        // A delete request only stores the restaurant in shared state for the caller to act on.
        // Navigation builds the dashboard route from its id.
        RestaurantCard(
            restaurant = restaurantNetwork,
            onDeleteRequest = { restaurantToDelete.value = restaurantNetwork },
            onNavigate = {
                navController.navigate(
                    Screen.RestaurantDashboardScreen.createRoute(restaurantNetwork.id),
                )
            },
        )
    }
}
