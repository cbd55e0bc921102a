package com.selrerex.admin.config

/**
 * The protocol and host are kept apart so callers join them into the base URL.
 * The system properties selrerex.api.protocol and selrerex.api.host replace them, so a run can
 * point the app at another server (the stand-in backend on this machine).
 */
object AppConfig {
    val API_PROTOCOL = System.getProperty("selrerex.api.protocol") ?: "https"
    val API_HOST     = System.getProperty("selrerex.api.host") ?: "www.app-backend.example"

    // The one base URL of the REST client: relative request paths resolve below /api/v1/.
    val BASE_URL: String
        get() = "$API_PROTOCOL://$API_HOST/api/v1/"
}
