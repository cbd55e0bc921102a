package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order

/**
 * Newest first: arguments are swapped so a later createdAt sorts ahead; compareValues puts null
 * createdAt last.
 */
internal class ObserveOrdersCreatedAtDescending : Comparator<Order> {
    override fun compare(
        a: Order,
        b: Order
    ): Int = compareValues(b.createdAt, a.createdAt)
}
