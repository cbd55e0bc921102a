/*
 * Writes the bound table into shared Compose state as the table selected for ordering, so readers
 * of that state recompose.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.runtime.MutableState
import com.selrerex.admin.data.local.db.entities.TableEntity

internal class SelectTableForOrderingAction(
    private val table: TableEntity,
    private val selectedTableForOrderingState: MutableState<TableEntity?>,
) : () -> Unit {
    override fun invoke() {
        selectedTableForOrderingState.value = table
    }
}
