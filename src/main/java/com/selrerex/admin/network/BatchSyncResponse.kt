package com.selrerex.admin.network

import kotlinx.serialization.Serializable

/**
 * The batch upload's answer; success is false when the backend kept none of the orders.
 */
@Serializable
data class BatchSyncResponse(
    val success: Boolean
)
