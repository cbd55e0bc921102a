/*
 * Shows a fixed snackbar telling the user that items cannot be edited offline.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.material3.SnackbarHostState

internal suspend fun showCannotEditOfflineSnackbar(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar(
        message = "Cannot edit items offline."
    )
}
