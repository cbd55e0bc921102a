package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order

/**
 * Newest-first by createdAt via swapped arguments; null createdAt sorts last.
 */
private class ObserveOrdersLambdaCreatedAtDescendingSecond : Comparator<Order> {
    override fun compare(
        a: Order,
        b: Order
    ): Int = compareValues(b.createdAt, a.createdAt)
}
