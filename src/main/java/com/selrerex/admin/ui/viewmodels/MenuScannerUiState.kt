package com.selrerex.admin.ui.viewmodels

/**
 * Represents the UI state for the Menu Scanner feature.
 */
data class MenuScannerUiState(
    val isLoading: Boolean = false,
    val suggestions: List<SuggestedMenuItem> = emptyList(),
    val error: String? = null
)
