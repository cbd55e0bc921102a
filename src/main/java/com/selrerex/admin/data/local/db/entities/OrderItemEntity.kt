package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One line of an order; deleting or replacing the order deletes its items through the foreign
 * key. price is the unit price at the time of the order.
 */
@Entity(
    tableName = "order_items",
    foreignKeys = [
        ForeignKey(
            entity = OrderEntity::class,
            parentColumns = ["id"],
            childColumns = ["orderId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["orderId"])]
)
data class OrderItemEntity(
    @PrimaryKey val id: Int,
    val orderId: String,
    val nameAtOrder: String,
    val quantity: Int,
    val price: Double,
    val menuItemId: Int?,
    val status: String? = null,
    val isPrepared: Boolean = false
)
