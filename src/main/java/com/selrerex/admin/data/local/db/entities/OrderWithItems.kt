package com.selrerex.admin.data.local.db.entities

import androidx.room.Embedded
import androidx.room.Relation

/**
 * An order with every item row whose orderId matches its id; an empty list when it has none.
 */
data class OrderWithItems(
    @Embedded val order: OrderEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "orderId"
    )
    val items: List<OrderItemEntity>
)
