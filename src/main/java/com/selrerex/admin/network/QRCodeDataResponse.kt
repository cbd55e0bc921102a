/*
 * Response body whose qr_data property uses its own name as its JSON key.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class QRCodeDataResponse(
    val qr_data: String
)
