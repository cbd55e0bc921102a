/*
 * Suspend block for launch that shows a fixed share confirmation message on the given snackbar
 * host, ignoring its CoroutineScope argument.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowShareSnackbar(
    private val snackbarHostState: SnackbarHostState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Share Intent generated")
    }
}
