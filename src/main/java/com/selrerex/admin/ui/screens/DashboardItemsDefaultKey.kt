/*
 * A key function that ignores its argument and always returns null.
 */
package com.selrerex.admin.ui.screens

internal object DashboardItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}
