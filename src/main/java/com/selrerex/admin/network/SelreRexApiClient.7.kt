package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SelreRexApiClient {

    private val client = HttpClient { clientConfig(this) }

    suspend fun syncMenuTemplates(
        restaurantId: String,
        request: MenuTemplateBulkRequest,
    ) {
        // The path is relative, so it only resolves against a base URL set in clientConfig;
        // restaurantId is interpolated unescaped, so a slash in it changes the route.
        client.post("restaurants/$restaurantId/menu-templates/bulk-sync/") {
            contentType(ContentType.Application.Json)
            // Serializing the request body needs a JSON content negotiation plugin installed by
            // clientConfig.
            setBody(request)
        }
    }

    suspend fun getOrderStatuses(restaurantId: String): List<OrderStatus> =
        client.get("order-statuses/") {
            parameter("restaurant", restaurantId)
        }.body()

    suspend fun getChefOrders(
        restaurantId: String,
        statusCategory: String,
    ): List<Order> =
        client.get("orders/") {
            // This endpoint filters by "restaurant_id" while order-statuses uses "restaurant"; the
            // query names differ per endpoint and are not interchangeable.
            parameter("restaurant_id", restaurantId)
            parameter("status_category", statusCategory)
        }.body()

}
