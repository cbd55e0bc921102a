package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Order

/**
 * Lowest token first; compareValues orders a null tokenNumber before any number.
 */
private class ObserveOrdersTokenNumberAscending : Comparator<Order> {
    override fun compare(
        a: Order,
        b: Order
    ): Int = compareValues(a.tokenNumber, b.tokenNumber)
}
