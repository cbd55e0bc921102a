package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SelreRexApiClient(
    baseUrl: String,
    private val tokenProvider: AuthTokenProvider? = null
) {
    /**
     * The trailing slash keeps the base's last path segment when relative request paths resolve
     * against it.
     */
    private val normalizedBaseUrl = baseUrl.ensureTrailingSlash()

    private val client = HttpClient {
        configureClient(this)
    }
    suspend fun updateOrderStatus(orderId: String, request: OrderStatusUpdateRequest): Order =
        client.patch("orders/$orderId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun cancelOrder(orderId: String): Order =
        client.post("orders/$orderId/cancel/").body()

    suspend fun reopenOrder(orderId: String): Order =
        client.post("orders/$orderId/reopen/").body()

}
