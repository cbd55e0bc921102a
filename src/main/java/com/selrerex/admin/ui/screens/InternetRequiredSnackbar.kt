package com.selrerex.admin.ui.screens

import androidx.compose.material3.SnackbarHostState

private class InternetRequiredSnackbar(
    private val snackbarHostState: SnackbarHostState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Suspends until dismissed, and a call made while another snackbar shows waits its turn.
        snackbarHostState.showSnackbar("Connect to the internet to add a restaurant.")
    }
}
