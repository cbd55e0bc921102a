package com.selrerex.admin.ui.screens

// Default grid item lambda that yields no value for any item.
object OrdersItemsDefaultLambda11 : Function1<Any?, Nothing?> {
  /**
   * Stateless singleton shared by all callers; its argument is never read.
   */
  override fun invoke(it: Any?): Nothing? = null
}
