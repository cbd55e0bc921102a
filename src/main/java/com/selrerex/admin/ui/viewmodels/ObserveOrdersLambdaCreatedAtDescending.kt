package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order

/**
 * Swapped arguments give newest-first order by createdAt, null createdAt last.
 */
private class ObserveOrdersLambdaCreatedAtDescending : Comparator<Order> {
    override fun compare(
        a: Order,
        b: Order
    ): Int = compareValues(b.createdAt, a.createdAt)
}
