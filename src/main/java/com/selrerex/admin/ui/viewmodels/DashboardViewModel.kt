package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.data.repository.RestaurantRepository
import com.selrerex.admin.network.Restaurant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val restaurantRepository: RestaurantRepository,
    private val globalNotificationViewModel: GlobalNotificationViewModel
) : ViewModel() {

    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init {
        // 1. Load the saved phone number
        loadUserPhoneNumber()

        // 2. Start listening to the local cache
        viewModelScope.launch {
            // An empty cache emission leaves isLoading unchanged, so the spinner stays until the
            // refresh finishes instead of showing an empty list.
            restaurantRepository.restaurants.collect { cachedRestaurants ->

                // Map the cached entities to the network 'Restaurant' model
                val mappedRestaurants = cachedRestaurants.map { localRestaurant ->
                    Restaurant(
                        id = localRestaurant.id,
                        name = localRestaurant.name,
                        address = localRestaurant.address,
                        phoneNumber = localRestaurant.phoneNumber,
                        currencyCode = localRestaurant.currencyCode,
                        gstin = localRestaurant.gstin,
                        fssaiNumber = localRestaurant.fssaiNumber,
                        isActive = localRestaurant.isActive,
                        isOpen = localRestaurant.isOpen,
                        ownerPhoneNumber = localRestaurant.ownerPhoneNumber,
                        pincode = localRestaurant.pincode
                    )
                }

                // Update the UI state with the mapped 'Restaurant' list
                _uiState.update { currentState ->
                    currentState.copy(
                        isLoading = if (mappedRestaurants.isNotEmpty()) false else currentState.isLoading,
                        restaurants = mappedRestaurants
                    )
                }
            }
        }

        // 3. Trigger the first API call to refresh the cache
        fetchRestaurants()
    }

    /**
     * Read once at construction; later changes to TokenManager.phoneNumber are not picked up here.
     */
    private fun loadUserPhoneNumber() {
        // Get the phone number from the TokenManager object directly
        val phoneNumber = TokenManager.phoneNumber

        // Save it to the UI state
        _uiState.update {
            it.copy(userPhoneNumber = phoneNumber)
        }
    }

    fun fetchRestaurants() {
        viewModelScope.launch {
            // Each refresh clears any earlier error and sets loading, whatever the cache shows.
            _uiState.update { it.copy(error = null, isLoading = true) }

            try {
                // This tells the repository to refresh its local cache
                // by calling the service.
                restaurantRepository.refreshRestaurants()

                // If it succeeds, show the cached list and stop loading.
                _uiState.update { it.copy(isLoading = false) }

            } catch (e: Exception) {
                // An auth failure logs the user out.
                if (e.message?.contains("401") == true || e.message?.contains("Unauthorized") == true) {
                    logout()
                } else {
                    // For all other errors we show a non-fatal error and stop loading.
                    _uiState.update {
                        it.copy(
                            isLoading = false, // <-- Stops the spinner
                            error = "Offline: Could not sync. (${e.message})"
                        )
                    }
                }
            }
        }
    }

    fun deleteRestaurant(restaurantId: String) {
        viewModelScope.launch {
            try {
                restaurantRepository.deleteRestaurant(restaurantId)
            } catch (e: Exception) {
                // Only the error is set; the restaurant list is left to the cache collector.
                _uiState.update {
                    it.copy(
                        error = "Failed to delete: ${e.message}"
                    )
                }
            }
        }
    }

    fun logout() {
        // Clear the token AND phone number
        TokenManager.clearTokenAndPhone()
        globalNotificationViewModel.disconnect()
        // One-shot flag: the UI must call onLoginNavigationComplete after navigating.
        _uiState.update {
            it.copy(navigateToLogin = true)
        }
    }

    fun onLoginNavigationComplete() {
        // Resets the flag so the login navigation is not triggered again by later state emissions.
        _uiState.update {
            it.copy(navigateToLogin = false)
        }
    }
}
