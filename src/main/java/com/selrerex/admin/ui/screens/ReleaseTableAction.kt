/*
 * Zero-argument action that asks the view model to release the bound table, passing the whole
 * entity.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class ReleaseTableAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        viewModel.releaseTable(table)
    }
}
