/*
 * Zero-argument action that asks the view model to copy the bound table's URL; it keeps no state
 * of its own.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class CopyTableUrlAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        viewModel.copyTableUrl(table)
    }
}
