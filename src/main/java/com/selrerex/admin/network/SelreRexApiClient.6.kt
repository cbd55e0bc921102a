package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SelreRexApiClient {

    // Client plugins, base URL and headers are set up by configureClient.
    private val client = HttpClient {
        configureClient(this)
    }

    // ==================== Menu Items ====================

    suspend fun createMenuItem(restaurantId: String, categoryId: Int, request: CreateMenuItemRequest): MenuItem {
        // The path has no leading slash, so it is appended to the base URL set in configureClient,
        // and the trailing slash is part of the route.
        val urlString = "restaurants/$restaurantId/categories/$categoryId/menuitems/"
        return client.post {
            url(urlString)
            // The JSON content type tells the client's serializer how to encode the request body.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun updateMenuItem(restaurantId: String, categoryId: Int, itemId: Int, request: UpdateMenuItemRequest): MenuItem {
        val urlString = "restaurants/$restaurantId/categories/$categoryId/menuitems/$itemId/"
        // PATCH sends only the fields carried in the update request.
        return client.patch {
            url(urlString)
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun deleteMenuItem(restaurantId: String, categoryId: Int, itemId: Int) {
        val urlString = "restaurants/$restaurantId/categories/$categoryId/menuitems/$itemId/"
        // The response body is not read, so nothing is returned on success.
        client.delete {
            url(urlString)
        }
    }

}
