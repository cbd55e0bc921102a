/*
 * Generic adapter that returns the key of the list item at an index.
 */
package com.selrerex.admin.ui.screens

internal class ThirdOrderItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
