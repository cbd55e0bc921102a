package com.selrerex.admin.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Click handler that requests the table's QR PDF, then shows a snackbar.
 */
internal class DownloadTableQrPdfWithSnackbarAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        viewModel.downloadTableQrPdf(table)
        // The snackbar starts after the request call returns, and invoke does not wait for it.
        scope.launch(
            context = EmptyCoroutineContext,
            start = CoroutineStart.DEFAULT,
            block = PdfStubSnackbarLambda(snackbarHostState),
        )
    }
}
