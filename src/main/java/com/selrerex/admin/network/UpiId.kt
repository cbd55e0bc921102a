/*
 * Serializable record of one UPI ID, its enabled flag and restaurant name.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class UpiId(
    val id: Int,
    val upi_id: String,
    val is_enabled: Boolean,
    val restaurant_name: String
)
