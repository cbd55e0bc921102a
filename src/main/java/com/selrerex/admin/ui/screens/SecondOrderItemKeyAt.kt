/*
 * Maps a list index to a key by running the per-order key lambda on items[index].
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order

internal class SecondOrderItemKeyAt(
    private val key: (Order) -> Any,
    private val items: List<Order>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
