package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class ShareTableUrlAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        // Shares without a snackbar; ShareTableWithSnackbarAction adds the confirmation.
        viewModel.shareTableUrl(table)
    }
}
