package com.selrerex.admin.config

/**
 * The protocol and host are kept apart so callers join them into the base URL.
 * The system properties selrerex.api.protocol and selrerex.api.host replace them, so a run can
 * point the app at another server (the stand-in backend on this machine).
 */
object AppConfig {
    val API_PROTOCOL = System.getProperty("selrerex.api.protocol") ?: "https"
    val API_HOST     = System.getProperty("selrerex.api.host") ?: "www.app-backend.example"

    /**
     * Relative paths like "restaurants/$restaurantId/upi/" resolve against AppConfig.BASE_URL, so
     * the base must end with a slash or its last path segment is replaced.
     */
    val BASE_URL: String
        get() = "$API_PROTOCOL://$API_HOST/api/v1/"
}
