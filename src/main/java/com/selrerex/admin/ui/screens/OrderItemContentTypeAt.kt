/*
 * Turns a per-order content-type lambda into an index lookup by applying it to items[index].
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order

internal class OrderItemContentTypeAt(
    private val contentType: (Order) -> Any?,
    private val items: List<Order>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
