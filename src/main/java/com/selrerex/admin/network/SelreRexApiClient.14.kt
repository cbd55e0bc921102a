package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class SelreRexApiClient(
    private val json: Json = Json {
        /**
         * ignoreUnknownKeys lets responses carry fields that Table does not declare without
         * failing to decode.
         */
        ignoreUnknownKeys = true
        encodeDefaults = true
        /**
         * coerceInputValues swaps a JSON null or unknown enum value for the property's default, so
         * a malformed field yields a default instead of a decoding failure.
         */
        coerceInputValues = true
    }
) {
    private val client = HttpClient {
        install(ContentNegotiation) {
            json(json)
        }
    }

    // ==================== Tables ====================

    suspend fun getTables(restaurantId: String): List<Table> {
        // The path is relative with a trailing slash, so restaurantId must not contain '/' or it
        // changes the path.
        return client.get("restaurants/$restaurantId/tables/").body()
    }

    suspend fun createTable(restaurantId: String, request: CreateTableRequest): Table {
        return client.post("restaurants/$restaurantId/tables/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

}
