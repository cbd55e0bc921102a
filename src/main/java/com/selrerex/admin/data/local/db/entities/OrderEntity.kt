/*
 * Room table row for an order; the optional customer, delivery, rider and external-id fields
 * default to null when not given.
 */
package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is not generated, so every insert supplies it. isSynced is true unless the caller passes
 * false.
 */
@Entity(tableName = "orders")
data class OrderEntity(
    @PrimaryKey(autoGenerate = false) val id: String,
    val tokenNumber: Int?,
    val totalAmount: Double,
    val isPaid: Boolean,
    val isCompleted: Boolean,
    val orderType: String,
    val status: String?,
    val tableIdentifier: String?,
    val createdAt: String,
    val restaurantId: String,
    val isSynced: Boolean = true,
    val customerName: String? = null,
    val customerPhone: String? = null,
    val deliveryAddress: String? = null,
    val riderStatus: String? = null,
    val externalOrderId: String? = null
)
