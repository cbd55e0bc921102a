package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class SelreRexApiClient {
    private val client = HttpClient {
        install(ContentNegotiation) {
            // ignoreUnknownKeys lets new server fields pass without breaking decoding, and
            // explicitNulls = false lets absent nullable fields fall back to defaults.
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
                explicitNulls = false
            })
        }

        install(HttpTimeout) {
            // Both limits are 30 seconds. The request limit covers the whole call, including the
            // image upload.
            requestTimeoutMillis = 30000
            connectTimeoutMillis = 30000
        }

        // Logging - request lines and response status only, so tokens in headers and bodies stay out of the log
        install(Logging) {
            logger = Logger.DEFAULT
            level = LogLevel.INFO
        }

        defaultRequest {
            // Paths below are relative with no leading slash and keep the trailing slash, so they
            // resolve under /api/v1/ as given.
            url("https://www.kitchen-service.example/api/v1/")
        }
    }

    // =================================================================================
    // Kiosk
    // =================================================================================
    suspend fun getKioskQRCodeData(restaurantId: String): QRCodeDataResponse {
        val response = client.get("restaurants/$restaurantId/kiosk-qr-data/")
        return response.body()
    }

    // =================================================================================
    // Chef Management
    // =================================================================================

    suspend fun generateChefAuthToken(restaurantId: String, chefId: String): GenerateChefTokenResponse {
        // A POST with no body; each call asks the server for a token.
        val response = client.post("restaurants/$restaurantId/chefs/$chefId/generate-auth-token/")
        return response.body()
    }

    private fun createChefFormData(
        name: String,
        phoneNumber: String,
        imageBytes: ByteArray,
        fileName: String
            ): MultiPartFormDataContent = MultiPartFormDataContent(
        formData {
            append("name", name)
            append("phone_number", phoneNumber)

            // The image part needs a Content-Disposition header carrying the file name
            val imageHeaders = HeadersBuilder().apply {
                // Only filename is given here; formData's append with Headers is expected to add
                // the form-data disposition and the "profilePicture" field name. No Content-Type
                // is set, so the server sees the image part without a declared media type.
                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
            }.build()

            append(
                "profilePicture",
                imageBytes,
                imageHeaders
            )
        }
    )

}
