/*
 * Carries a phone number and OTP code as JSON under snake_case keys, plus optional context.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpRequest(
    @SerialName("phone_number") val phoneNumber: String,
    @SerialName("otp_code") val otp: String,
    val context: String? = null
)
