/*
 * Builds the shared test shop. openShop signs in an owner, then creates a restaurant, a "Snacks"
 * category and the given menu items through the app's client, in that order because each step
 * needs the id returned by the one before.
 */
package com.selrerex.admin

import com.selrerex.admin.network.CreateCategoryRequest
import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.CreateRestaurantRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.network.Restaurant
import com.selrerex.admin.network.SelreRexApiClient
import kotlinx.coroutines.runBlocking

/** A signed-in owner's restaurant with one category of menu items, made through the app's client. */
class Shop(val restaurant: Restaurant, val categoryId: Int, val items: List<MenuItem>) {
    val id get() = restaurant.id
}

/**
 * Items are created in argument order, so items[0] is the first pair. By default these are Tea at
 * 20.00 and Samosa at 15.00.
 */
fun AppTest.openShop(vararg items: Pair<String, String> = arrayOf("Tea" to "20.00", "Samosa" to "15.00")): Shop = runBlocking {
    signInOwner()
    val api = get<SelreRexApiClient>()
    val restaurant = api.createRestaurant(CreateRestaurantRequest("Test Cafe", "1 Main Road", null, "560001", null, null))
    val category = api.createCategory(restaurant.id, CreateCategoryRequest("Snacks"))
    val menuItems = items.map { (name, price) ->
        api.createMenuItem(restaurant.id, category.id, CreateMenuItemRequest(name, null, null, price, null, true, null, null, null, null, null, false))
    }
    Shop(restaurant, category.id, menuItems)
}
