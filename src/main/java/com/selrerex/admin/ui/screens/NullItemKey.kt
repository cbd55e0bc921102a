/*
 * Key function that returns null for every item, whatever is passed.
 */
package com.selrerex.admin.ui.screens

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
