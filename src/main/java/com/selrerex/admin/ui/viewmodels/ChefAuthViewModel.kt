/*
 * Runs a two-step phone login for chefs, with all screen data held in one state flow. Input
 * handlers keep only digits, and requestOtp sends the number with a +91 prefix, then moves the
 * screen to OTP entry. verifyOtp reads the same phoneNumber and otp fields, so it depends on
 * requestOtp having run for that number. After verification, it stores the tokens through
 * TokenManager and loads the user's restaurants to pick a navigation target. After navigating, the
 * UI calls onNavigationComplete.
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

class ChefAuthViewModel(
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChefAuthUiState())
    val uiState: StateFlow<ChefAuthUiState> = _uiState.asStateFlow()

    fun onPhoneNumberChange(newNumber: String) {
        // The whole edit is dropped, and the old value kept, if it is longer than ten characters
        // or holds any non-digit; an empty string passes, so the field can be cleared.
        if (newNumber.length <= 10 && newNumber.all { it.isDigit() }) {
            _uiState.update { it.copy(phoneNumber = newNumber, error = null) }
        }
    }

    fun onOtpChange(newOtp: String) {
        // Same filter as the phone number, but capped at six digits.
        if (newOtp.length <= 6 && newOtp.all { it.isDigit() }) {
            _uiState.update { it.copy(otp = newOtp, error = null) }
        }
    }

    fun requestOtp() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                // The +91 prefix is added here and again in verifyOtp, so the state keeps only the
                // bare ten digits.
                apiClient.requestOtp(OtpRequest("+91${_uiState.value.phoneNumber}", "CHEF_LOGIN"))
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
                val phoneNumberWithCountryCode = "+91${_uiState.value.phoneNumber}"
                val verifyResponse = apiClient.verifyOtp(
                    VerifyOtpRequest(
                        phoneNumber = phoneNumberWithCountryCode,
                        otp = _uiState.value.otp,
                        context = "CHEF_LOGIN"
                    )
                )

                // Save tokens, phone and role
                TokenManager.saveTokensAndPhone(
                    accessToken = verifyResponse.accessToken,
                    refreshToken = verifyResponse.refreshToken ?: "",
                    phone = phoneNumberWithCountryCode,
                    role = verifyResponse.userRole ?: "CHEF"
                )

                // Resolve Workspace
                val restaurants = apiClient.getMyRestaurants()
                // With several restaurants only the first id is used; an empty list is reported as
                // an unlinked chef even though the login itself succeeded.
                if (restaurants.isNotEmpty()) {
                    _uiState.update { it.copy(isLoading = false, navigateToRestaurantId = restaurants.first().id) }
                } else {
                    _uiState.update { it.copy(isLoading = false, error = "No linked restaurant found. Please ask the Owner to add you as a Profile > Chef.", showNotLinkedMessage = true) }
                }

            } catch (e: Exception) {
                // Status is inferred from the message text, so a message containing "404" gives
                // the not-linked text. Tokens may already be saved when getMyRestaurants fails
                // here.
                val isNotLinkedError = e.message?.contains("403") == true || e.message?.contains("404") == true
                val msg = if (isNotLinkedError) "No linked restaurant found. Please ask the Owner to add you as a Profile > Chef." else "Verification failed or Network issue."
                _uiState.update { it.copy(isLoading = false, error = msg, showNotLinkedMessage = isNotLinkedError) }
            }
        }
    }

    /**
     * Clearing navigateToRestaurantId stops the UI from firing the navigation again on recomposition or when
     * collection restarts.
     */
    fun onNavigationComplete() {
        _uiState.update { it.copy(navigateToRestaurantId = null) }
    }
}
