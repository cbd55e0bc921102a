package com.selrerex.admin.ui.screens

object NullItemKey : (Any?) -> Void? {
    /**
     * Always returns null for every item, including null items.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
