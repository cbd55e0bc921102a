/*
 * Loads the signed-in user's restaurants and exposes progress, results or failure to the UI as a
 * single state flow. A load starts once on construction and again on every refresh call. Each run
 * sets the loading flag, picks the endpoint from the stored role, then either replaces the list or
 * records the failure. A failure whose message mentions 401 clears the stored token and phone and
 * raises the login flag instead of setting an error.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.network.SelreRexApiClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MyRestaurantsViewModel(
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    /**
     * Only this class writes state; observers get the read-only view below.
     */
    private val _uiState = MutableStateFlow(MyRestaurantsUiState())
    val uiState: StateFlow<MyRestaurantsUiState> = _uiState.asStateFlow()

    init {
        fetchMyRestaurants()
    }
    
    fun refresh() {
        fetchMyRestaurants()
    }

    private fun fetchMyRestaurants() {
        viewModelScope.launch {
            // Clearing the error here means a retry hides the previous failure text while the new
            // load runs.
            _uiState.update { it.copy(isLoading = true, error = null) }

            try {
                val role = TokenManager.getUserRole()
                println("MyRestaurantsViewModel: Fetching restaurants for role: $role")
                // Staff users load the restaurants they are assigned to; everyone else their own
                val myRestaurants = if (role == "STAFF") {
                    apiClient.getMyStaffRestaurants()
                } else {
                    apiClient.getMyRestaurants()
                }
                println("MyRestaurantsViewModel: Fetched ${myRestaurants.size} restaurants")
                _uiState.update { 
                    it.copy(
                        isLoading = false, 
                        restaurants = myRestaurants
                    ) 
                }
            } catch (e: Exception) {
                println("MyRestaurantsViewModel: fetch failed - ${e.message}")
                
                // Handle 401 Unauthorized - token expired or invalid
                if (e.message?.contains("401") == true) {
                    // Nothing in this class sets navigateToLogin back to false, so it stays true
                    // once raised.
                    TokenManager.clearTokenAndPhone()
                    _uiState.update { it.copy(
                        isLoading = false, 
                        navigateToLogin = true
                    )}
                } else {
                    _uiState.update { it.copy(
                        isLoading = false, 
                        error = "Network error: ${e.message}"
                    )}
                }
            }
        }
    }
}
