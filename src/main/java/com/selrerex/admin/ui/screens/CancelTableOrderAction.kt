/*
 * Cancels the table's active order when invoked, looking the order up by table name in the UI
 * state as it is at call time, not at construction.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.runtime.State
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TableUiState
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class CancelTableOrderAction(
    private val table: TableEntity,
    private val viewModel: TablesViewModel,
    private val uiState: State<TableUiState>,
) : () -> Unit {
    override fun invoke() {
        val activeOrder = uiState.value.activeOrders[table.name]
        // A table with no entry in activeOrders makes this a no-op, and no cancel call reaches the
        // view model.
        activeOrder?.let { orderWithItems ->
            viewModel.cancelOrder(orderWithItems.order.id)
        }
    }
}
