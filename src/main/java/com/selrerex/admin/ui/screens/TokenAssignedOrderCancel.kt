/*
 * A no-argument callback that cancels the order given at construction by calling
 * ChefViewModel.cancelOrder each time it runs.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefViewModel

class TokenAssignedOrderCancel(
    private val viewModel: ChefViewModel,
    private val order: com.selrerex.admin.network.Order,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.cancelOrder(order)
    }
}
