package com.selrerex.admin.ui.viewmodels

import kotlinx.coroutines.flow.update

internal class CategoryErrorHandler(private val viewModel: CategoryViewModel) {
    fun onDatabaseError(error: Throwable) {
        println("CategoryViewModel: Database error - ${error.message}")
        // Stops loading; error stays null if the throwable carries no message.
        viewModel._uiState.update {
            it.copy(
                isLoading = false,
                error = error.message
            )
        }
    }
}
