/*
 * Runs a two-step phone OTP sign-in for staff and keeps everything the screen shows in one
 * immutable StaffAuthUiState, held in a StateFlow. Input handlers accept only digits. requestOtp
 * sends a code and moves the screen to OTP entry. verifyOtp checks the code, saves tokens through
 * TokenManager, then loads the linked restaurants to choose between a list signal and a not-linked
 * error. Each step updates the state by copying it, so observers see the loading, error and
 * success changes in order. verifyOtp reads the phoneNumber and otp that the handlers stored.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.network.AuthResponse
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.OtpRequest
import com.selrerex.admin.network.VerifyOtpRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Typing and the start of each request clear errorMessage, but only onNavigationComplete clears
 * successMessage.
 */
data class StaffAuthUiState(
    val phoneNumber: String = "",
    val otp: String = "",
    val screenState: AuthScreenState = AuthScreenState.PhoneEntry,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val isNotLinkedError: Boolean = false // Error state specific for "No restaurant linked"
)

class StaffAuthViewModel(
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    /**
     * Only this class writes the mutable flow, and uiState exposes it to the UI as read-only.
     */
    private val _uiState = MutableStateFlow(StaffAuthUiState())
    val uiState: StateFlow<StaffAuthUiState> = _uiState.asStateFlow()

    fun onPhoneNumberChange(newNumber: String) {
        // A new value is either accepted whole or dropped whole, so "98765x" or an 11th digit
        // leaves the old number in place; an empty string passes, because all is true on empty
        // input, which lets the field be cleared.
        if (newNumber.length <= 10 && newNumber.all { it.isDigit() }) {
            _uiState.update { it.copy(phoneNumber = newNumber, errorMessage = null) }
        }
    }

    fun onOtpChange(newOtp: String) {
        // Uses the same all-or-nothing digit filter, capped at 6 characters.
        if (newOtp.length <= 6 && newOtp.all { it.isDigit() }) {
            _uiState.update { it.copy(otp = newOtp, errorMessage = null) }
        }
    }

    fun requestOtp() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                // The country prefix is added here, so "9876543210" is sent as "+919876543210".
                val fullPhoneNumber = "+91" + _uiState.value.phoneNumber
                println("StaffAuthViewModel: Requesting OTP for $fullPhoneNumber")
                // The screen moves to OtpEntry only if this call returns without throwing.
                apiClient.requestOtp(OtpRequest(fullPhoneNumber, "STAFF_LOGIN"))
                
                _uiState.update { 
                    it.copy(
                        isLoading = false, 
                        screenState = AuthScreenState.OtpEntry
                    ) 
                }
            } catch (e: Exception) {
               // Failure leaves screenState at PhoneEntry, so the user stays on the number screen.
               println("StaffAuthViewModel: requestOtp failed - ${e.message}")
               _uiState.update { 
                    it.copy(
                        isLoading = false, 
                        errorMessage = "Failed to send OTP: ${e.message}"
                    ) 
               }
            }
        }
    }

    fun verifyOtp() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                // If user entered full number (starts with +), use it. Else append +91.
                val fullPhoneNumber = if (_uiState.value.phoneNumber.startsWith("+")) {
                    _uiState.value.phoneNumber
                } else {
                    "+91${_uiState.value.phoneNumber}"
                }
                
                println("StaffAuthViewModel: Verifying OTP for $fullPhoneNumber")
                
                // 1. Verify OTP with correct Phone Number
                var authResponse: AuthResponse? = null
                // This inner catch gives OTP failures their own message, and return@launch ends
                // the coroutine before any tokens are saved.
                try {
                     authResponse = apiClient.verifyOtp(VerifyOtpRequest(fullPhoneNumber, _uiState.value.otp, "STAFF_LOGIN"))
                } catch (e: Exception) {
                    println("StaffAuthViewModel: verifyOtp failed - ${e.message}")
                    _uiState.update { it.copy(isLoading = false, errorMessage = "OTP Verification failed: ${e.message}") }
                    return@launch
                }
                
                // 2. OTP Verified. Store Tokens & Persistence Immediately
                println("StaffAuthViewModel: OTP verified. User Role from server: ${authResponse!!.userRole}")
                // A null role from the server falls back to "STAFF", and a missing refresh token
                // is stored as an empty string. Tokens are saved before the restaurant lookup, so
                // they stay stored even if that lookup fails.
                val finalRole = authResponse!!.userRole ?: "STAFF"
                TokenManager.saveTokensAndPhone(
                    authResponse!!.accessToken,
                    authResponse!!.refreshToken ?: "",
                    fullPhoneNumber,
                    finalRole
                )
                
                // 3. Check linked restaurants
                println("StaffAuthViewModel: Fetching linked restaurants...")
                // The try is used as an expression, so restaurants is only assigned on success; on
                // failure the catch sets the error and returns.
                val restaurants = try {
                    apiClient.getMyStaffRestaurants()
                } catch (e: Exception) {
                    println("StaffAuthViewModel: getMyStaffRestaurants failed - ${e.message}")
                    // Map specific HTTP errors to messages
                    val errorMsg = if (e.message?.contains("401") == true) {
                        "Unauthorized. Please try logging in again."
                    } else if (e.message?.contains("403") == true) {
                        "Access Denied. You are not authorized as Staff."
                    } else {
                        "Failed to fetch restaurants: ${e.message}"
                    }
                    _uiState.update { it.copy(isLoading = false, errorMessage = errorMsg) }
                    return@launch
                }
                
                println("StaffAuthViewModel: Found ${restaurants.size} restaurants")
                
                val notLinkedErrorMsg = "No linked restaurant found. Please ask the Owner to add you as Profile > Staff."

                // Only a marker is placed in state, not the restaurant list itself.
                if (restaurants.isNotEmpty()) {
                    // Success - the UI observes this flag to show the restaurant list
                    _uiState.update { 
                        it.copy(
                            isLoading = false, 
                            successMessage = "SHOW_LIST" // Special flag or screen state
                        ) 
                    }
                } else {
                    // An empty list is reported as an error and also sets isNotLinkedError, so the
                    // UI can tell this case apart from other failures.
                    _uiState.update { 
                        it.copy(
                            isLoading = false, 
                            errorMessage = notLinkedErrorMsg,
                            isNotLinkedError = true
                        ) 
                    }
                }

            } catch (e: Exception) {
                // Catches anything thrown outside the two inner catches, such as an exception from
                // TokenManager.saveTokensAndPhone.
                println("StaffAuthViewModel: Unexpected error - ${e.message}")
                e.printStackTrace()
                 _uiState.update { 
                    it.copy(
                        isLoading = false, 
                        errorMessage = "Unexpected error: ${e.message}"
                    ) 
                 }
            }
        }
    }

    /**
     * Clearing the marker means the "SHOW_LIST" signal is acted on once and not again on later
     * collections.
     */
    fun onNavigationComplete() {
        _uiState.update { it.copy(successMessage = null) }
    }
}
