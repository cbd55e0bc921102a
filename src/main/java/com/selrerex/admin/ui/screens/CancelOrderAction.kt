/*
 * A no-argument callback that asks the ChefViewModel to cancel the order captured at construction.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order
import com.selrerex.admin.ui.viewmodels.ChefViewModel

class CancelOrderAction(private val viewModel: ChefViewModel, private val order: Order) : Function0<Unit> {
  override fun invoke() {
    viewModel.cancelOrder(order)
  }
}
