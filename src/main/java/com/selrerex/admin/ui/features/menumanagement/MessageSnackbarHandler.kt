/*
 * Shows any given message in a snackbar, and launching in the scope lets the caller return at once
 * while showSnackbar suspends until the snackbar is dismissed.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.material3.SnackbarHostState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageSnackbarHandler(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : (String) -> Unit {

    override fun invoke(msg: String) {
        scope.launch {
            showMessageSnackbar(
                snackbarHostState = snackbarHostState,
                msg = msg
            )
        }
    }
}
