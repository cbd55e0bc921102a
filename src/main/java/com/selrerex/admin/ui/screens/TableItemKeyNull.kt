/*
 * Key function that ignores its argument and always returns null.
 */
package com.selrerex.admin.ui.screens

object TableItemKeyNull : Function1<Any?, Nothing?> {
    override operator fun invoke(it: Any?): Nothing? = null
}
