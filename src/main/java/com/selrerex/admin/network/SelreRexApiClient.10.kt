package com.selrerex.admin.network

import com.selrerex.admin.BuildConfig
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class SelreRexApiClient {

    private val client = HttpClient {
        install(ContentNegotiation) {
            // Unknown response fields are ignored, so new server fields do not break decoding;
            // lenient parsing also accepts unquoted keys and strings.
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
            })
        }
        install(DefaultRequest) {
            url(BuildConfig.API_BASE_URL)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
        }
        install(Logging) {
            logger = Logger.SIMPLE
            // HEADERS logs request and response headers but not bodies, so order payloads stay out
            // of the log.
            level  = LogLevel.HEADERS
        }
    }

    // ── Orders ──────────────────────────────────────────────────

    suspend fun createCounterOrder(restaurantId: String, request: CounterOrderRequest): Order =
        client.post("restaurants/$restaurantId/counter-order/") {
            // Sets the JSON content type per request as well, so the serializer is chosen for this
            // body even when the DefaultRequest header is not applied.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun confirmPaymentStaff(orderId: String): ConfirmPaymentResponse =
        client.post("guest/orders/$orderId/confirm-payment-staff/").body()

    suspend fun cancelOrderItem(itemId: Int): Order =
        client.post("guest/order-items/$itemId/chef-cancel/").body()

}
