/*
 * Room table row for one line item of a locally saved order.
 */
package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at its default of 0 lets Room generate the key on insert.
 */
@Entity(tableName = "offline_order_items")
data class OfflineOrderItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val offlineOrderId: Int,
    val menuItemId: Int,
    val nameAtOrder: String,
    val quantity: Int,
    val price: Double
)
