/*
 * Maps a grid index to a span by looking up the order at items[index] and calling the per-order
 * span lambda with the same span scope it received.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.selrerex.admin.network.Order

internal class SecondOrderItemSpanAt(
    private val span: (LazyGridItemSpanScope, Order) -> GridItemSpan,
    private val items: List<Order>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span.invoke(scope, items[index])
}
