/*
 * Serializable request body holding only the is_enabled flag, written under that exact key.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUpiRequest(val is_enabled: Boolean)
