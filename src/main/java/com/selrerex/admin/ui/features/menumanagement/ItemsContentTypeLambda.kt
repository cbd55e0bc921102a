/*
 * Gives the content type of the item at an index, and an index outside the list throws.
 */
package com.selrerex.admin.ui.features.menumanagement

class ItemsContentTypeLambda(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
