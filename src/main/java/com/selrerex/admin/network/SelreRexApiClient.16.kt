package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

/**
 * One HttpClient per instance; close() is never called here.
 */
class SelreRexApiClient {

    /**
     * Relative paths like "restaurants/$restaurantId/upi/" resolve against AppConfig.BASE_URL, so
     * the base must end with a slash or its last path segment is replaced.
     */
    private val client = HttpClient {
        install(ContentNegotiation) { json(appJson) }
        defaultRequest { url(AppConfig.BASE_URL) }
    }

    // ── UPI ───────────────────────────────────────────────────────────────────

    suspend fun getUpiIds(restaurantId: String): List<UpiId> =
        client.get("restaurants/$restaurantId/upi/").body()

    suspend fun addUpiId(restaurantId: String, request: AddUpiRequest): UpiId =
        client.post("restaurants/$restaurantId/upi/") {
            // Without the JSON content type, ContentNegotiation will not serialize the request
            // body with appJson.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

}
