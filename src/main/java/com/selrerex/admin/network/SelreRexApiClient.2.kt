package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class SelreRexApiClient {
    private val client = HttpClient {
        configureClient(this)
    }

    suspend fun getUserProfile(): UserProfile {
        // Relative path with no leading slash, so it resolves against the base URL that
        // configureClient sets up, if it sets one.
        return client.get("auth/user/").body()
    }

    suspend fun getRestaurants(): List<Restaurant> {
        return client.get("restaurants/").body()
    }

    /**
     * restaurantId is put into the path unescaped, so an ID holding "/" or "?" changes the request
     * URL.
     */
    suspend fun getRestaurantDetails(restaurantId: String): Restaurant {
        return client.get("restaurants/$restaurantId/").body()
    }

}
