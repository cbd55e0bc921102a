package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SelreRexApiClient {

    private val client: HttpClient = HttpClient {
        configureClient(this)
    }

    // =========================================================================
    // CATEGORIES
    // =========================================================================

    /**
     * Get all categories for a restaurant.
     */
    suspend fun getCategories(restaurantId: String): List<Category> {
        // The path has no leading slash, so it resolves against whatever base URL configureClient
        // sets. The trailing slash is kept as part of the route.
        return client.get("restaurants/$restaurantId/categories/").body()
    }

    /**
     * Create a new category in a restaurant.
     */
    suspend fun createCategory(restaurantId: String, request: CreateCategoryRequest): Category {
        return client.post("restaurants/$restaurantId/categories/") {
            // Without an explicit JSON content type, setBody cannot pick a serializer for the
            // request object.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }
}
