/*
 * Gives the key of the item at an index, and an out-of-range index throws.
 */
package com.selrerex.admin.ui.features.menumanagement

class ItemsKeyLambda(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
