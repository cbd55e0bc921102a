package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

// Order item status updates: each sends a PATCH with a JSON body and reads back an Order.
class SelreRexApiClient {

    /**
     * The path is relative, so it depends on configureClient setting a base URL; without one the
     * request has no host.
     */
    private val client: HttpClient = HttpClient {
        configureClient(this)
    }

    suspend fun updateOrderItemStatus(
        itemId: String,
        request: OrderItemStatusUpdateRequest
    ): Order {
        val response = client.patch("order-items/$itemId/") {
            // The content type must be set before setBody so the body is serialized as JSON.
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // body() deserializes whatever came back as an Order.
        return response.body()
    }

    suspend fun updateItemStatus(itemId: Int, payload: Map<String, String>): Order {
        val response = client.patch("order-items/$itemId/") {
            contentType(ContentType.Application.Json)
            setBody(payload)
        }
        return response.body()
    }

}
