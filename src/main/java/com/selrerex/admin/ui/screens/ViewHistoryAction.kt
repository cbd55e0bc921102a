/*
 * Stores the bound table's name in the shared history state when invoked, so readers of that state
 * see which table to show.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.runtime.MutableState
import com.selrerex.admin.data.local.db.entities.TableEntity

internal class ViewHistoryAction(
    private val table: TableEntity,
    private val historyTableToViewState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        historyTableToViewState.value = table.name
    }
}
