/*
 * Draws one lazy-grid cell as a RestaurantCard for the item at the given index. A delete request
 * stores that restaurant in restaurantToDelete, a MutableState the caller passes in, and
 * onNavigate goes to that restaurant's dashboard route by its id.
 */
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
        // The cast throws ClassCastException if the item at this index is not a Restaurant.
        val restaurant = items[index] as Restaurant

        RestaurantCard(
            restaurant = restaurant,
            onDeleteRequest = { restaurantToDelete.value = restaurant },
            onNavigate = {
                navController.navigate(
                    Screen.RestaurantDashboardScreen.createRoute(restaurant.id),
                )
            },
        )
    }
}
