/*
 * Gives every valid index a null content type; out-of-range indexes throw.
 */
package com.selrerex.admin.ui.screens

internal class ItemContentTypeLambda(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
