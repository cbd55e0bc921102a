package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

class TableItemContent(
    private val items: List<Any?>,
    private val viewModel: TablesViewModel,
    private val uiStateState: State<*>,
    private val historyTableToViewState: MutableState<TableEntity?>,
    private val selectedTableForOrderingState: MutableState<*>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every item must be a TableEntity; anything else throws ClassCastException here.
        val table: TableEntity = items[index] as TableEntity
        // Null when activeOrders has no entry under this table's name.
        val orderWithItems: OrderWithItems? = uiStateOf(uiStateState).activeOrders[table.name]
        // Callbacks are remembered so recomposition reuses them; each is rebuilt only when one of
        // its listed keys changes.
        val onCancel = remember(viewModel, table) {
            callback1(viewModel, table)
        }
        val onView = remember(table) {
            { historyTableToViewState.value = table }
        }
        val onPay = remember(viewModel, table) {
            callback2(viewModel, table)
        }
        val onOrder = remember(table) {
            callback3(selectedTableForOrderingState, table)
        }
        val onMoveSingle = remember(viewModel, table) {
            callback4(viewModel, table)
        }
        // Also keyed on uiStateState because callback5 receives it.
        val onMoveAll = remember(uiStateState, table, viewModel) {
            callback5(table, viewModel, uiStateState)
        }
        val onAssignWaiter = remember(viewModel, table) {
            callback6(viewModel, table)
        }
        ExpandableTableCard(
            table, orderWithItems, onCancel, onView, onPay, onOrder,
            onMoveSingle = onMoveSingle, onMoveAll = onMoveAll, onAssignWaiter = onAssignWaiter
        )
    }
}
