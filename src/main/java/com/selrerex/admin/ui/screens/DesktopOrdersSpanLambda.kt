/*
 * Converts a per-order grid span function into an index-based one that a grid can call with
 * LazyGridItemSpanScope.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.selrerex.admin.network.Order

internal class DesktopOrdersSpanLambda(
    private val span: (LazyGridItemSpanScope, Order) -> GridItemSpan,
    private val items: List<Order>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope passes through unchanged, and the index is resolved to an order from items on each
     * call.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
