/*
 * Zero-argument action that asks the view model to produce a QR PDF for the bound table, passing
 * the whole entity.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class DownloadTableQrPdfAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        // Shows no snackbar, unlike ShareTableWithSnackbarAction.
        viewModel.downloadTableQrPdf(table)
    }
}
