/*
 * Shows a fixed snackbar asking the user to connect before adding items, and suspends until it is
 * dismissed.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.material3.SnackbarHostState

internal suspend fun showConnectToAddItemsSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar(
        message = "Connect to internet to add items."
    )
}
