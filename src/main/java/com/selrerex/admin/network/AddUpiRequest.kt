/*
 * Bundles a UPI ID, its enabled flag, an OTP code and a phone number into one serializable
 * payload.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

/**
 * Property names become the serialized keys as written, so renaming one changes the wire format.
 */
@Serializable
data class AddUpiRequest(
    val upi_id: String,
    val is_enabled: Boolean,
    val otp_code: String,
    val phone_number: String
)
