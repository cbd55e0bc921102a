package com.selrerex.admin.ui.screens

class TableItemContentType2(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Returns the content type of the item at index in items.
     */
    override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
