package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.network.OrderStatus

internal fun OrderWithItems.toNetworkOrder(): Order = Order(
    id = order.id,
    orderType = order.orderType,
    tableNumber = order.tableIdentifier,
    tokenNumber = order.tokenNumber,
    isPaid = order.isPaid,
    isCompleted = order.isCompleted,
    currentStatus = when {
        // The order of checks sets priority: cancelled, then completed, token assigned, paid, and
        // incoming as the fallback.
        order.status.equals("Cancelled", ignoreCase = true) -> OrderStatus(-1, "Cancelled", order.orderType)
        // A stored status text takes precedence over the default label, but only the matched
        // branch picks the number.
        order.isCompleted -> OrderStatus(-1, order.status ?: "Completed", order.orderType)
        order.tokenNumber != null -> OrderStatus(-2, order.status ?: "Token Assigned", order.orderType)
        order.isPaid -> OrderStatus(-3, order.status ?: "Paid", order.orderType)
        else -> OrderStatus(-4, order.status ?: "Incoming", order.orderType)
    },
    items = this.items.map { dbItem ->
        OrderItem(
            id = dbItem.id,
            name = dbItem.nameAtOrder,
            quantity = dbItem.quantity,
            isPrepared = dbItem.isPrepared,
            status = dbItem.status?.let { OrderStatus(-99, it, "local") },
            price = dbItem.price.toString(),
            menuItemId = dbItem.menuItemId
        )
    },
    createdAt = order.createdAt,
    totalAmount = order.totalAmount.toString()
)
