package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order

/**
 * Maps a grid index to the key of the order at that position.
 */
internal class DesktopOrdersKeyLambda(
    private val key: (Order) -> Any,
    private val items: List<Order>,
) : (Int) -> Any {
    /**
     * Keys must be unique across items, because Compose lazy grids reject duplicate keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
