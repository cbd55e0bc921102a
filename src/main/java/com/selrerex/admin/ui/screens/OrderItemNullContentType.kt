/*
 * Content-type function that ignores the order and always returns null.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order

internal object OrderItemNullContentType : Function1<Order, Nothing?> {
    override fun invoke(item: Order): Nothing? = null
}
