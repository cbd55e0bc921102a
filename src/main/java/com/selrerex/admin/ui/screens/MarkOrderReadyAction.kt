/*
 * A no-argument callback that asks the ChefViewModel to mark the captured order as ready.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order
import com.selrerex.admin.ui.viewmodels.ChefViewModel

class MarkOrderReadyAction(private val viewModel: ChefViewModel, private val order: Order) : Function0<Unit> {
  override fun invoke() {
    viewModel.markOrderAsReady(order)
  }
}
