/*
 * Defines the app's navigation destinations as a sealed set of singleton objects, each carrying a
 * route string. Parameterised screens pair a pattern with a placeholder in braces, used when
 * registering the destination, with a createRoute helper that builds the concrete route for
 * navigating, such as "orders/42" from restaurantId "42".
 */
package com.selrerex.admin.ui.navigation

sealed class Screen(val route: String) {
    object LoginScreen : Screen("login_screen")
    object DashboardScreen : Screen("dashboard_screen")
    /**
     * A null phone becomes an empty value, giving "add_restaurant_screen?userPhone=", so the query
     * key is present even without a phone.
     */
    object AddRestaurantScreen : Screen("add_restaurant_screen?userPhone={userPhone}") { fun createRoute(userPhone: String?) = "add_restaurant_screen?userPhone=${userPhone ?: ""}" }
    object RestaurantDashboardScreen : Screen("restaurant_dashboard_screen/{restaurantId}") { fun createRoute(restaurantId: String) = "restaurant_dashboard_screen/$restaurantId" }
    object ChefRestaurantsScreen : Screen("chef_restaurants_screen")
    object ChefAuthScreen : Screen("chef_auth_screen")
    object OwnerAuthScreen : Screen("owner_auth_screen")
    object StaffAuthScreen : Screen("staff_auth_screen")
    object QRCodeScannerScreen : Screen("qr_code_scanner_screen")
    object MenuScannerScreen : Screen("menu_scanner_screen")
    object OrdersScreen : Screen("orders/{restaurantId}") { fun createRoute(restaurantId: String) = "orders/$restaurantId" }
    object ChefDashboardScreen : Screen("chef_dashboard_screen/{restaurantId}") { fun createRoute(restaurantId: String) = "chef_dashboard_screen/$restaurantId" }
    object MenuBuilderScreen : Screen("menu_builder_screen/{restaurantId}") { fun createRoute(restaurantId: String) = "menu_builder_screen/$restaurantId" }
}
