/*
 * Room row for an order stored on the device.
 */
package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "offline_orders")
data class OfflineOrderEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0, // معرف قاعدة البيانات المحلي
    val restaurantId: String,
    val tokenNumber: Int?,
    val totalAmount: Double,
    val isPaid: Boolean,
    val orderType: String,
    val tableIdentifier: String?,
    val createdAt: String // نحفظ التوقيت كنص
)
