package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse

class SelreRexApiClient(
    private var tokenProvider: (suspend () -> String?)? = null
) {
    private val client = HttpClient {

        defaultRequest {
            // Request paths below have no leading slash, so they resolve relative to this base; if
            // BASE_URL lacks a trailing slash, its last path segment is replaced.
            url(ApiConfig.BASE_URL)
        }
    }

    suspend fun startTableSession(restaurantId: String, tableId: String): Table {

        val response =
            client.post("restaurants/$restaurantId/tables/$tableId/start-session/")

        // The Table is deserialized from the response body whatever the HTTP status.
        return response.body()
    }

    suspend fun closeTableSession(restaurantId: String, tableId: String): Table {

        val response =
            client.post("restaurants/$restaurantId/tables/$tableId/close-session/")

        return response.body()
    }

    /**
     * Any response body is ignored.
     */
    suspend fun releaseTable(restaurantId: String, tableId: String) {

        client.post(
            "restaurants/$restaurantId/tables/$tableId/release/"
        )
    }
}
