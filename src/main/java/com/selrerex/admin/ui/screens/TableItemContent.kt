/*
 * Renders one lazy-grid cell for a table: invoke takes the TableEntity at the given index, looks
 * up its active order and history count in the shared TableUiState by table name, and passes them
 * to ExpandableTableCard with a set of callback objects. Each callback is created through
 * remember, keyed on the view model and table (and isOffline for deletion), so recompositions
 * reuse the same instance until a key changes. The history-view and selected-table MutableStates
 * are handed to ViewHistoryAction and SelectTableForOrderingAction.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TableUiState
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import kotlinx.coroutines.CoroutineScope

class TableItemContent(
    private val items: List<Any?>,
    private val viewModel: TablesViewModel,
    private val collectedUiState: State<TableUiState>,
    private val historyTableToViewState: MutableState<String?>,
    private val selectedTableForOrderingState: MutableState<TableEntity?>,
    private val isOffline: Boolean,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every element of items must be a TableEntity; any other element, including null, makes
        // this cast throw.
        val table: TableEntity = items[index] as TableEntity
        // Orders are keyed by table name, so this is null when the table has no active order;
        // reading the State here makes the cell recompose when it changes.
        val orderWithItems: OrderWithItems? = collectedUiState.value.activeOrders[table.name]
        val onCancel = remember(viewModel, table) {
            CancelTableOrderAction(table, viewModel, collectedUiState)
        }
        val onView = remember(table) {
            ViewHistoryAction(table, historyTableToViewState)
        }
        val onPay = remember(viewModel, table) {
            SettleTableBillAction(viewModel, table)
        }
        val onOrder = remember(table) {
            SelectTableForOrderingAction(table, selectedTableForOrderingState)
        }
        // this.scope means the constructor's CoroutineScope, because the invoke parameter named
        // scope shadows it. historyCount stays null, not 0, when the name has no history entry.
        ExpandableTableCard(
            table, orderWithItems, onCancel, onView, onPay, onOrder,
            onExpand = remember(viewModel, table) { TableCardExpandAction(viewModel, table) },
            onRelease = remember(viewModel, table) { ReleaseTableAction(viewModel, table) },
            onDelete = remember(viewModel, table, isOffline) { DeleteTableIfOnlineAction(isOffline, viewModel, table) },
            onCopyUrl = remember(viewModel, table) { CopyTableUrlAction(viewModel, table) },
            onShareUrl = remember(viewModel, table) { ShareTableWithSnackbarAction(viewModel, table, this.scope, snackbarHostState) },
            onDownloadQr = remember(viewModel, table) { DownloadTableQrPdfAction(viewModel, table) },
            historyCount = collectedUiState.value.historyOrders[table.name]?.size
        )
    }
}
