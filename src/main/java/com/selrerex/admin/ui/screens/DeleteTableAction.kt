/*
 * Zero-argument action that hands the bound table to the view model for deletion, with no offline
 * check, unlike DeleteTableIfOnlineAction.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class DeleteTableAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteTable(table)
    }
}
