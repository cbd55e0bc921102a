/*
 * Runs a two-step phone login in which digit-only input edits update one state flow. requestOtp
 * sends the prefixed number and moves to OTP entry, and verifyOtp stores the returned session and
 * raises a navigation flag. Both calls rebuild the number from the current phoneNumber, so
 * requestOtp must come first, and onNavigationComplete must follow navigation to clear the flag.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.OtpRequest
import com.selrerex.admin.network.VerifyOtpRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OwnerAuthViewModel(
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    private val _uiState = MutableStateFlow(OwnerAuthUiState())
    val uiState: StateFlow<OwnerAuthUiState> = _uiState.asStateFlow()

    fun onPhoneNumberChange(newNumber: String) {
        // Rejects the whole edit rather than trimming it, so pasting "98765 43210" leaves the
        // previous number unchanged, while an empty string passes and clears the field.
        if (newNumber.all { it.isDigit() } && newNumber.length <= 10) {
            _uiState.update { it.copy(phoneNumber = newNumber, error = null) }
        }
    }

    fun onOtpChange(newOtp: String) {
        // Follows the same rule as the phone field with a six-digit cap, so a seventh typed digit
        // is ignored.
        if (newOtp.all { it.isDigit() } && newOtp.length <= 6) {
            _uiState.update { it.copy(otp = newOtp, error = null) }
        }
    }

    fun requestOtp() {
        viewModelScope.launch {
            // Clearing error here hides any message from an earlier attempt while the request is
            // in flight.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                // Add country code
                val number = "+91${_uiState.value.phoneNumber}"
                apiClient.requestOtp(OtpRequest(number))
                
                // This is reached only when the call returns without throwing, and any exception
                // keeps the phone screen shown.
                _uiState.update { it.copy(isLoading = false, currentScreenState = AuthScreenState.OtpEntry) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = "Failed to send OTP or Network error.") }
            }
        }
    }

    fun verifyOtp() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val number = "+91${_uiState.value.phoneNumber}"
                val response = apiClient.verifyOtp(VerifyOtpRequest(number, _uiState.value.otp))
                
                // Persist the session tokens, phone number and role
                TokenManager.saveTokensAndPhone(
                    accessToken = response.accessToken,
                    refreshToken = response.refreshToken ?: "",
                    phone = number,
                    role = response.userRole ?: "OWNER"
                )
                
                // The flag stays true until onNavigationComplete resets it.
                _uiState.update { it.copy(isLoading = false, navigateToDashboard = true) }
            } catch (e: Exception) {
                println("====== OTP CRASH REASON ======")
                e.printStackTrace()
                println("==============================")
                _uiState.update { it.copy(isLoading = false, error = "Invalid OTP. Please try again.") }
            }
        }
    }
    
    fun onNavigationComplete() {
        _uiState.update { it.copy(navigateToDashboard = false) }
    }
}
