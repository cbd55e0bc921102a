/*
 * Zero-argument action that settles the bound table's bill; the view model receives only the table
 * name, not the entity.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class SettleTableBillAction(
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        viewModel.settleTableBill(table.name)
    }
}
