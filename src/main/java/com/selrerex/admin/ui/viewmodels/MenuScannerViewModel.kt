package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Menu Scanner.
 */
class MenuScannerViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(MenuScannerUiState())
    val uiState: StateFlow<MenuScannerUiState> = _uiState.asStateFlow()

    /**
     * Currently a stub that reports scanning as unsupported.
     *
     * @param uri The image URI to scan
     */
    fun processImageFromUri(uri: String) {
        viewModelScope.launch {
            // Earlier suggestions and errors are cleared first, so a new scan never shows results
            // from the previous one.
            _uiState.update { it.copy(isLoading = true, suggestions = emptyList(), error = null) }
            
            // ML Kit text recognition is stubbed out here.
            
            println("STUBBED KMP ML KIT: Cannot scan image $uri on Desktop yet.")
            // Always ends in an error, and suggestions stay empty on this path.
            _uiState.update { it.copy(
                isLoading = false, 
                error = "Menu scanning is only supported on Mobile."
            ) }
        }
    }
}
