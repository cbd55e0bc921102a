package com.selrerex.admin.config

/**
 * The protocol and host are kept apart so callers join them into the base URL.
 */
object AppConfig {
    val API_PROTOCOL = "https"
    val API_HOST     = "www.app-backend.example"
}
