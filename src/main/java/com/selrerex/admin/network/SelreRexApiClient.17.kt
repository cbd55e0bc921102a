package com.selrerex.admin.network

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

// Main API Client
class SelreRexApiClient {
    private val client = HttpClient {
        install(ContentNegotiation) {
            json(Json {
                // Unknown response fields are ignored, so new server fields do not break decoding
                // into the existing models.
                ignoreUnknownKeys = true
                isLenient = true
            })
        }
        install(Auth) {
            bearer {
                // The bearer provider calls this to get the first tokens rather than on every
                // request.
                loadTokens {
                    BearerTokens(
                        accessToken = getAccessToken(),
                        refreshToken = getRefreshToken()
                    )
                }
                refreshTokens {
                    val refreshToken = oldTokens?.refreshToken
                    // The refresh path is joined directly onto BASE_URL, so BASE_URL must end with
                    // a slash for this to form a valid path.
                    val response = client.post("${NetworkConfig.BASE_URL}auth/refresh/") {
                        contentType(ContentType.Application.Json)
                        setBody(mapOf("refresh" to refreshToken))
                    }.body<Map<String, String>>()
                    
                    // The same refresh token is kept, since only "access" is read from the reply;
                    // a reply without "access" yields an empty access token.
                    BearerTokens(
                        accessToken = response["access"] ?: "",
                        refreshToken = refreshToken ?: ""
                    )
                }
            }
        }
        // Relative paths below resolve against BASE_URL; their trailing slashes are kept as
        // written.
        defaultRequest { url(NetworkConfig.BASE_URL) }
    }

    // UPI Management
    suspend fun updateUpiId(restaurantId: String, upiId: Int, request: UpdateUpiRequest): UpiId {
        return client.patch("restaurants/$restaurantId/upi/$upiId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * The DELETE carries a JSON body, so the content type must be set.
     */
    suspend fun deleteUpiId(restaurantId: String, upiId: Int, request: DeleteUpiRequest) {
        client.delete("restaurants/$restaurantId/upi/$upiId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }

    // Sales Reports
    suspend fun getSalesReport(
        restaurantId: String,
        startDate: String,
        endDate: String
    ): SalesReport {
        return client.get("restaurants/$restaurantId/reports/sales/") {
            // The dates are sent exactly as passed, with no reformatting here.
            parameter("start_date", startDate)
            parameter("end_date", endDate)
        }.body()
    }

}
