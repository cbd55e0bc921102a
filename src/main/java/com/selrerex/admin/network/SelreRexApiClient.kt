package com.selrerex.admin.network

import androidx.compose.runtime.internal.StabilityInferred
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

@StabilityInferred(parameters = 0)
class SelreRexApiClient {
    val client = HttpClient {
        configureClient(this)
    }.apply {
        // The interceptor forwards every request unchanged through execute, so removing it leaves
        // behaviour the same; per-request logic such as headers or retries would go here.
        plugin(HttpSend).intercept { request ->
            execute(request)
        }
    }

    suspend fun requestOtp(request: OtpRequest): OtpResponse {
        // The path is relative, so it resolves against whatever base URL configureClient sets.
        return client.post("auth/request-otp/") {
            // Without the JSON content type, the serializer would not encode the request body.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun verifyOtp(request: VerifyOtpRequest): AuthResponse {
        return client.post("auth/verify-otp/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }
}
