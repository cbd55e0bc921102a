/*
 * Adapts a per-order content-type function into an index-based one by looking up the order at each
 * index.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order

internal class DesktopOrdersContentTypeLambda(
    private val contentType: (Order) -> Any?,
    private val items: List<Order>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
