package com.selrerex.admin.network

import kotlinx.serialization.Serializable

// リクエスト用body
@Serializable
data class OrderStatusUpdateRequest(
    val current_status: Int
)
