/*
 * Turns a per-item key function into an index-based one; the index must lie within items.
 */
package com.selrerex.admin.ui.screens

class ItemKeyByIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
