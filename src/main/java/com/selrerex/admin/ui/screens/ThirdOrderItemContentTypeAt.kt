/*
 * Generic adapter that applies contentType to the item found at a list index.
 */
package com.selrerex.admin.ui.screens

internal class ThirdOrderItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
