/*
 * Deletes the bound table through the view model, but only if the action was built while online.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.TablesViewModel

internal class DeleteTableIfOnlineAction(
    private val isOffline: Boolean,
    private val viewModel: TablesViewModel,
    private val table: TableEntity,
) : () -> Unit {
    override fun invoke() {
        // The flag is captured at construction, so an action made while offline stays a no-op
        // later.
        if (!isOffline) {
            viewModel.deleteTable(table)
        }
    }
}
