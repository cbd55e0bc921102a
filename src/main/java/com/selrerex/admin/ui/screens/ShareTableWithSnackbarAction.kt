/*
 * Shares the bound table's URL through the view model, then shows a confirmation snackbar in the
 * given coroutine scope.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShareTableWithSnackbarAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        viewModel.shareTableUrl(table)
        // The snackbar is launched only after shareTableUrl returns; showSnackbar suspends, which
        // is why it needs a coroutine.
        scope.launch(block = ShowShareSnackbar(snackbarHostState))
    }
}
