package com.selrerex.admin.ui.screens

import androidx.compose.material3.SnackbarHostState

private class MaxRestaurantLimitSnackbar(
    private val snackbarHostState: SnackbarHostState,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Suspends until the snackbar is dismissed or times out, so callers must launch it in a
        // coroutine.
        snackbarHostState.showSnackbar("Maximum restaurant limit reached.")
    }
}
