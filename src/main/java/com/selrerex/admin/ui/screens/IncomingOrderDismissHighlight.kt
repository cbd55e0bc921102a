/*
 * A no-argument callback that clears the highlight for its captured order by passing just the
 * order's id to dismissHighlight.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.ChefViewModel

class IncomingOrderDismissHighlight(
    private val viewModel: ChefViewModel,
    private val order: com.selrerex.admin.network.Order,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.dismissHighlight(order.id)
    }
}
