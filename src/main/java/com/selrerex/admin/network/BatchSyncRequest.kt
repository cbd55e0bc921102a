/*
 * Serializes offline orders as one batch body under the orders key.
 */
package com.selrerex.admin.network

import kotlinx.serialization.Serializable

@Serializable
data class BatchSyncRequest(
    val orders: List<OfflineOrderPayload>
)
