/*
 * Holds the add-restaurant form in a single state flow that the UI observes, with each field
 * callback copying one value into it. saveRestaurant checks the required fields and then builds a
 * create request on the view model's coroutine scope. It reports progress, failure or success
 * through isLoading, error and navigateBack in that same state. After navigating, the screen must
 * call onNavigationComplete to reset the flag.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.CreateRestaurantRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AddRestaurantViewModel(private val apiClient: SelreRexApiClient) : ViewModel() {

    private val _uiState = MutableStateFlow(AddRestaurantUiState())
    val uiState: StateFlow<AddRestaurantUiState> = _uiState.asStateFlow()

    fun setInitialPhoneNumber(phone: String?) {
        if (phone.isNullOrBlank()) return
        // Only a leading "+91" is removed, so "+919876543210" is stored as "9876543210";
        // saveRestaurant adds the prefix back.
        val cleanPhone = phone.removePrefix("+91")
        _uiState.update { it.copy(phoneNumber = cleanPhone) }
    }

    fun onNameChange(newName: String) {
        _uiState.update { it.copy(name = newName) }
    }

    fun onAddressChange(newAddress: String) {
        _uiState.update { it.copy(address = newAddress) }
    }

    fun onPhoneNumberChange(newPhone: String) {
        _uiState.update { it.copy(phoneNumber = newPhone) }
    }

    fun onPincodeChange(newPincode: String) {
        _uiState.update { it.copy(pincode = newPincode) }
    }

    fun onGstinChange(newGstin: String) {
        // The length is checked before filtering, so input longer than 15 characters is dropped
        // and the previous value stays; otherwise "ab-1" is stored as "AB1".
        if (newGstin.length <= 15) {
            _uiState.update { it.copy(gstin = newGstin.uppercase().filter { c -> c.isLetterOrDigit() }) }
        }
    }

    fun onFssaiChange(newVal: String) {
        // Input longer than 14 characters is dropped; shorter input keeps only its digits.
        if (newVal.length <= 14) {
            _uiState.update { it.copy(fssaiNumber = newVal.filter { c -> c.isDigit() }) }
        }
    }

    fun saveRestaurant() {
        val currentState = _uiState.value
        // Only name and pincode are required, and this check runs before any loading state is set.
        if (currentState.name.isBlank() || currentState.pincode.isBlank()) {
            _uiState.update { it.copy(error = "Restaurant Name and Pincode are required.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                val phoneInput = _uiState.value.phoneNumber
                // A blank phone field is sent as null rather than as a bare "+91".
                val fullPhone: String? = if (phoneInput.isNotBlank()) "+91$phoneInput" else null

                // Runs of whitespace collapse to single spaces and each word's first letter is
                // uppercased, so "  spice   garden " becomes "Spice Garden".
                val formattedName = _uiState.value.name.trim().split("\\s+".toRegex()).joinToString(" ") { word ->
                    word.replaceFirstChar { it.uppercase() }
                }

                // Blank optional fields are sent as null.
                val request = CreateRestaurantRequest(
                    name = formattedName,
                    address = _uiState.value.address.takeIf { it.isNotBlank() },
                    phone_number = fullPhone,
                    pincode = _uiState.value.pincode,
                    gstin = _uiState.value.gstin.takeIf { it.isNotBlank() },
                    fssaiNumber = _uiState.value.fssaiNumber.takeIf { it.isNotBlank() }
                )

                apiClient.createRestaurant(request)
                _uiState.update { it.copy(isLoading = false, navigateBack = true) }
            } catch (e: Exception) {
                // On failure navigateBack stays false, and the entered fields are kept for a retry.
                _uiState.update { it.copy(isLoading = false, error = "Network Error: ${e.message}") }
            }
        }
    }

    /**
     * Clears navigateBack so that collecting the state again does not trigger navigation a second time.
     */
    fun onNavigationComplete() {
        _uiState.update { it.copy(navigateBack = false) }
    }
}
