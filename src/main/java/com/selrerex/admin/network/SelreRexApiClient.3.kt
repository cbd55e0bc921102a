package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SelreRexApiClient {

    private val client = HttpClient { configureClient(this) }

    /**
     * Creates a new restaurant.
     */
    suspend fun createRestaurant(request: CreateRestaurantRequest): Restaurant {
        // Relative path with a trailing slash; it resolves only if configureClient sets a base
        // URL, and the trailing slash is kept so the request lands on the exact route.
        return client.post("restaurants/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Deletes a restaurant by ID.
     */
    suspend fun deleteRestaurant(restaurantId: String) {
        // The response is not read or checked here, so a failed delete passes silently unless the
        // client configuration rejects error statuses.
        client.delete("restaurants/$restaurantId/")
    }

    /**
     * Toggles the status of a restaurant.
     */
    suspend fun toggleRestaurantStatus(restaurantId: String): Restaurant {
        // No body is sent; the server flips the status and returns the updated restaurant.
        return client.post("restaurants/$restaurantId/").body()
    }

}
