/*
 * Turns a tap on a category into adding a new menu item there, or, when offline, into a snackbar
 * asking the user to connect.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.selrerex.admin.network.MenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CategoryIdClickHandler(
    private val isOffline: Boolean,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val editingMenuItemDelegate: MutableState<MenuItem?>,
    private val isAddingMenuItemToCategoryDelegate: MutableState<Int?>,
    private val expandedCategoryIdDelegate: MutableState<Int?>
) : (Int) -> Unit {

    override fun invoke(catId: Int) {
        if (isOffline) {
            scope.launch {
                showConnectToAddItemsSnackbar(
                    snackbarHostState = snackbarHostState
                )
            }
        } else {
            // Clearing the edited item keeps editing and adding from both being set, and the same
            // id also expands that category.
            editingMenuItemDelegate.value = null
            isAddingMenuItemToCategoryDelegate.value = catId
            expandedCategoryIdDelegate.value = catId
        }
    }
}
