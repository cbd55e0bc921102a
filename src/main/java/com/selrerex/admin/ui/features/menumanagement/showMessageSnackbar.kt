/*
 * Shows the given text in a snackbar, suspending until it is dismissed.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.material3.SnackbarHostState

internal suspend fun showMessageSnackbar(
    snackbarHostState: SnackbarHostState,
    msg: String
) {
    snackbarHostState.showSnackbar(message = msg)
}
