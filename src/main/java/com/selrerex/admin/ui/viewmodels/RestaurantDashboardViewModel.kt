/*
 * Holds the dashboard state for one restaurant as a single immutable RestaurantDashboardUiState
 * exposed through a read-only StateFlow. Each action launches a coroutine in viewModelScope,
 * raises its own busy flag, calls the API client and replaces the restaurant snapshot with the
 * object the server returns. Failures become message strings in the state rather than thrown
 * exceptions. GSTIN and FSSAI edits have separate busy flags and message slots that the UI clears
 * through the matching clear method, and a generated kiosk QR stays in state until the dialog is
 * dismissed.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.repository.RestaurantRepository
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.FssaiUpdateRequest
import com.selrerex.admin.network.GstinUpdateRequest
import com.selrerex.admin.ui.utils.QRCodeGenerator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RestaurantDashboardViewModel(
    private val restaurantId: String,
    private val restaurantRepository: RestaurantRepository,
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    /**
     * Every change goes through update, which applies copy against the latest value, so concurrent
     * coroutines each change only their own fields without overwriting the others.
     */
    private val _uiState = MutableStateFlow(RestaurantDashboardUiState())
    val uiState: StateFlow<RestaurantDashboardUiState> = _uiState.asStateFlow()

    init {
        // Loading starts as soon as the view model is built, so the first collector of uiState can
        // already see isLoading set.
        fetchRestaurantDetails()
    }

    private fun fetchRestaurantDetails() {
        viewModelScope.launch {
            // The spinner and the error reset apply only while no restaurant is loaded, so a later
            // refresh keeps showing the old data instead of a blank loading screen.
            if (_uiState.value.restaurant == null) {
                _uiState.update { it.copy(isLoading = true, error = null) }
            }
            try {
                println("RestaurantDashboardViewModel: Fetching details for $restaurantId")
                val freshData = apiClient.getRestaurantDetails(restaurantId)
                println("RestaurantDashboardViewModel: Fetched details for ${freshData.name}")
                _uiState.update { it.copy(isLoading = false, restaurant = freshData) }
            } catch (e: Exception) {
                println("RestaurantDashboardViewModel: fetch failed - ${e.message}")
                // On failure the previous restaurant, if any, is kept and only the error text
                // changes.
                _uiState.update { it.copy(error = "Dashboard Error: ${e.message}", isLoading = false) }
            }
        }
    }

    fun toggleRestaurantStatus() {
        viewModelScope.launch {
            // A separate flag from isLoading, so the UI can disable just the toggle while the rest
            // of the dashboard stays visible.
            _uiState.update { it.copy(isTogglingStatus = true) }
            try {
                val updatedRestaurant = apiClient.toggleRestaurantStatus(restaurantId)
                // Use fresh data from API directly for immediate UI update
                _uiState.update { it.copy(restaurant = updatedRestaurant, isTogglingStatus = false) }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Network Error: ${e.message}", isTogglingStatus = false) }
            }
        }
    }

    fun updateGstin(gstin: String) {
        // Only the length is checked, and a blank value passes as a request to clear the GSTIN:
        // "ABC" sets the message with no network call, while "" goes on and is sent as null.
        if (gstin.length != 15 && gstin.isNotBlank()) {
            _uiState.update { it.copy(gstinMessage = "GSTIN must be 15 characters") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isUpdatingGstin = true, gstinMessage = null) }
            try {
                val request = GstinUpdateRequest(gstin.ifBlank { null })
                val updatedRestaurant = apiClient.updateRestaurantGstin(restaurantId, request)
                // Use fresh data from API directly for immediate UI update
                _uiState.update {
                    it.copy(
                        restaurant = updatedRestaurant,
                        isUpdatingGstin = false,
                        gstinMessage = "GSTIN updated successfully!"
                    )
                }
            } catch (e: Exception) {
                // The message depends on whether the exception text contains "connect" in any
                // case, so "Failed to connect to host" gives the server prompt; a null message
                // falls to the else branch and shows "Network Error: null".
                val msg = if (e.message?.contains("connect", ignoreCase = true) == true) 
                    "Please connect to the server to save GSTIN."
                else 
                    "Network Error: ${e.message}"
                _uiState.update {
                    it.copy(
                        gstinMessage = msg,
                        isUpdatingGstin = false
                    )
                }
            }
        }
    }

    /**
     * The UI must call this after showing the message, or the success or error text remains in
     * state.
     */
    fun clearGstinMessage() {
        _uiState.update { it.copy(gstinMessage = null) }
    }

    fun updateFssai(fssai: String) {
        // The check counts characters, not digits, so any 14 character string passes, and a blank
        // value clears the FSSAI as with GSTIN.
        if (fssai.length != 14 && fssai.isNotBlank()) {
            _uiState.update { it.copy(fssaiMessage = "FSSAI must be 14 digits") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isUpdatingFssai = true, fssaiMessage = null) }
            try {
                val request = FssaiUpdateRequest(fssai.ifBlank { null })
                val updatedRestaurant = apiClient.updateRestaurantFssai(restaurantId, request)
                _uiState.update {
                    it.copy(
                        restaurant = updatedRestaurant,
                        isUpdatingFssai = false,
                        fssaiMessage = "FSSAI updated successfully!"
                    )
                }
            } catch (e: Exception) {
                val msg = if (e.message?.contains("connect", ignoreCase = true) == true)
                    "Check internet connection."
                else
                    "Error: ${e.message}"

                _uiState.update {
                    it.copy(
                        fssaiMessage = msg,
                        isUpdatingFssai = false
                    )
                }
            }
        }
    }

    fun clearFssaiMessage() {
        _uiState.update { it.copy(fssaiMessage = null) }
    }

    fun generateKioskQRCode() {
        viewModelScope.launch {
            // Shares isLoading and error with the details fetch, so a QR request also
            // drives the main loading indicator and can replace a dashboard error.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val response = apiClient.getKioskQRCodeData(restaurantId)

                // The raw string is kept next to the bitmap so it can later be copied to the
                // clipboard.
                val qrDataString = response.qr_data
                val bitmap = QRCodeGenerator.generateQRCode(qrDataString)

                _uiState.update {
                    it.copy(
                        isLoading = false,
                        kioskQRCodeBitmap = bitmap,
                        kioskQRData = qrDataString
                    )
                }
            } catch (e: Exception) {
                val errorMsg = if (e.message?.contains("connect", ignoreCase = true) == true) {
                    "You must be connected to the server to generate the Kiosk QR."
                } else {
                    "Network Error: ${e.message}"
                }
                // On failure any earlier bitmap is left in place and only the shared error and
                // loading fields change.
                _uiState.update { it.copy(error = errorMsg, isLoading = false) }
            }
        }
    }

    fun onQRCodeDialogDismissed() {
        // Clearing both hides the dialog and makes a later clipboard copy do nothing.
        _uiState.update { it.copy(kioskQRCodeBitmap = null, kioskQRData = null) }
    }

    fun generateChefAuthQRCode() {
        //TODO: Implement chef auth QR code generation
        println("Generate Chef Auth QR Code clicked")
    }

    fun copyQRCodeDataToClipboard() {
        // Does nothing when no QR data is held; otherwise places the string on the system
        // clipboard through AWT.
        _uiState.value.kioskQRData?.let { data ->
            java.awt.Toolkit.getDefaultToolkit().systemClipboard.setContents(java.awt.datatransfer.StringSelection(data), null)
        }
    }

    fun shareQRCode() {
        //TODO: Implement share functionality
        println("STUBBED KMP SHARE: QR Code")
    }

    fun printQRCode() {
        //TODO: Implement print functionality
        println("STUBBED KMP PRINT: QR Code")
    }
}
