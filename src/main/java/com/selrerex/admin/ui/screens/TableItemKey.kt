/*
 * Turns an item-based key lambda into an index-based one by reading items[index] first.
 */
package com.selrerex.admin.ui.screens

class TableItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
