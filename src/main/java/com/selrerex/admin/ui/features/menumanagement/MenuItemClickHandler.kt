/*
 * Turns a tap on a menu item into editing that item, or, when offline, into a snackbar saying
 * items cannot be edited offline.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.selrerex.admin.network.MenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MenuItemClickHandler(
    private val isOffline: Boolean,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val isAddingMenuItemToCategoryDelegate: MutableState<Int?>,
    private val editingMenuItemDelegate: MutableState<MenuItem?>
) : (MenuItem) -> Unit {

    override fun invoke(menuItem: MenuItem) {
        if (isOffline) {
            scope.launch {
                showCannotEditOfflineSnackbar(snackbarHostState)
            }
        } else {
            // Clearing the add target first keeps adding and editing from both being active.
            isAddingMenuItemToCategoryDelegate.value = null
            editingMenuItemDelegate.value = menuItem
        }
    }
}
