package com.selrerex.admin.ui.screens

// Default grid item lambda that yields no value for any item.
object OrdersItemsDefaultLambda1 : Function1<Any?, Nothing?> {
  /**
   * Returns null for every input, including null; the argument is ignored.
   */
  override fun invoke(it: Any?): Nothing? = null
}
