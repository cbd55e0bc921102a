/*
 * A function that returns null for any argument and ignores its value.
 */
package com.selrerex.admin.ui.features.menumanagement

object DefaultNullItemsLambda : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
