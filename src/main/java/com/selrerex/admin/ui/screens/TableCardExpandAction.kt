/*
 * Zero-argument action that tells the view model a table card was expanded, identifying the table
 * by name only.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class TableCardExpandAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        viewModel.onTableCardExpanded(table.name)
    }
}
