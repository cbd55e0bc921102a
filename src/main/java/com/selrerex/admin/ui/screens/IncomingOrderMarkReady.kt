/*
 * A no-argument callback that forwards the order given at construction to
 * ChefViewModel.markOrderAsReady on every invocation.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefViewModel

class IncomingOrderMarkReady(
    private val viewModel: ChefViewModel,
    private val order: com.selrerex.admin.network.Order,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.markOrderAsReady(order)
    }
}
