package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

class SelreRexApiClient(
    private val tokenStorage: TokenStorage,
    resolvedBaseUrl: String,
) {

    private val client = HttpClient {
        // Non-2xx statuses are returned rather than thrown, so each call below goes straight to
        // body() whatever the status code.
        expectSuccess = false

        install(ContentNegotiation) {
            json(json)
        }

        install(HttpTimeout) {
            // A whole call may take up to 60 s, and establishing the connection is capped
            // separately at 15 s.
            requestTimeoutMillis = 60_000
            connectTimeoutMillis = 15_000
            socketTimeoutMillis = 60_000
        }

        defaultRequest {
            contentType(ContentType.Application.Json)
        }
    }

    suspend fun syncOfflineOrdersBatch(
        restaurantId: String,
        request: BatchSyncRequest,
    ): BatchSyncResponse {
        val response = client.post("restaurants/$restaurantId/counter-order/batch-sync/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // An error response is decoded as BatchSyncResponse too, so a body of another shape
        // surfaces as a deserialization exception.
        return response.body()
    }

    suspend fun getMyRestaurants(): List<ChefRestaurant> {
        val response = client.get("restaurants/chef/me/")
        return response.body()
    }

    suspend fun getMyStaffRestaurants(): List<ChefRestaurant> {
        val response = client.get("restaurants/staff/me/")
        return response.body()
    }
}
