package com.selrerex.admin.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.UserProfile
import com.selrerex.admin.ui.viewmodels.GlobalNotificationViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The signed-in user shown at the top of the Settings tab; until the profile arrives the stored
 * phone number and role stand in for it.
 */
data class ProfileUiState(
    val phoneNumber: String? = TokenManager.phoneNumber,
    val role: String? = TokenManager.getUserRole(),
    val profile: UserProfile? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)

class ProfileViewModel(
    private val apiClient: SelreRexApiClient,
    val restaurantId: String,
    private val globalNotificationViewModel: GlobalNotificationViewModel
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        loadProfile()
    }

    fun loadProfile() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val profile = apiClient.getUserProfile()
                _uiState.update { it.copy(isLoading = false, profile = profile, phoneNumber = profile.phoneNumber) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = "Could not load your profile: ${e.message}") }
            }
        }
    }

    /** Clears the stored tokens and ends the live socket; the screen then leaves through its onLogout. */
    fun logout() {
        TokenManager.clearTokenAndPhone()
        globalNotificationViewModel.disconnect()
    }
}
