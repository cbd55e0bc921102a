package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SelreRexApiClient {
    private val client = HttpClient {
        configureClient(this)
    }

    suspend fun updateRestaurantGstin(
        restaurantId: String,
        request: GstinUpdateRequest
    ): Restaurant {
        // Relative path; it resolves only against a base URL set in configureClient. The trailing
        // slash is kept as written, and the endpoint is shared with the FSSAI update.
        return client.patch("restaurants/$restaurantId/") {
            // Without a JSON content type, setBody cannot pick a serializer for the request
            // object.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun updateRestaurantFssai(
        restaurantId: String,
        request: FssaiUpdateRequest
    ): Restaurant {
        return client.patch("restaurants/$restaurantId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

}
