package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class SelreRexApiClient {

    private val client = HttpClient {
        install(ContentNegotiation) {
            // Unknown JSON keys are skipped, so added server fields don't break decoding; missing
            // required fields still fail.
            json(Json { ignoreUnknownKeys = true })
        }
    }

    /**
     * Paths are relative with no base URL set here, and the trailing slash is kept on every route.
     */
    suspend fun getStaffList(restaurantId: String): List<Staff> =
        client.get("restaurants/$restaurantId/staff/").body()

    suspend fun addStaff(restaurantId: String, request: StaffCreateRequest): Staff =
        client.post("restaurants/$restaurantId/staff/") {
            // The JSON content type is set so ContentNegotiation serializes the request body.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun deleteStaff(restaurantId: String, staffId: Int) {
        // The response body is not read or checked.
        client.delete("restaurants/$restaurantId/staff/$staffId/")
    }
}
