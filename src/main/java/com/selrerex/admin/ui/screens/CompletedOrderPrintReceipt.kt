/*
 * A no-argument callback that asks the ChefViewModel to print a receipt for the captured order.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order
import com.selrerex.admin.ui.viewmodels.ChefViewModel

class CompletedOrderPrintReceipt(private val viewModel: ChefViewModel, private val order: Order) :
    Function0<Unit> {
  override fun invoke() {
    viewModel.printOrderReceipt(order)
  }
}
