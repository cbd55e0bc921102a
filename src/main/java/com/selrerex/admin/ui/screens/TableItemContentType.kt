/*
 * Adapts a content-type lambda that takes an item into one that takes an index, by looking up
 * items[index].
 */
package com.selrerex.admin.ui.screens

class TableItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
