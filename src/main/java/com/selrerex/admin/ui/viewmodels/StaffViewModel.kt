/*
 * Keeps the staff screen's state in one StateFlow and changes it through load, add and delete
 * coroutines, each calling the repository with the fixed restaurant id. Loading starts on
 * construction. Every change goes through update on a copy, so only the touched fields change.
 * Failures are stored as text in error until clearError resets it.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.repository.StaffRepository
import com.selrerex.admin.network.StaffCreateRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StaffViewModel(
    private val repository: StaffRepository,
    private val restaurantId: String
) : ViewModel() {

    private val _uiState = MutableStateFlow(StaffUiState())
    val uiState: StateFlow<StaffUiState> = _uiState.asStateFlow()

    init {
        loadStaff()
    }

    fun loadStaff() {
        viewModelScope.launch {
            // error is cleared first so an old message is not shown while the new load runs.
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                val staff = repository.getStaffList(restaurantId)
                _uiState.update { it.copy(isLoading = false, staffList = staff) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    fun addStaff(name: String, phoneNumber: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isAdding = true, error = null) }
            try {
                // Ensure phone number has +91
                val formattedPhone = if (phoneNumber.startsWith("+91")) phoneNumber else "+91$phoneNumber"
                
                // For example, "9876543210" becomes "+919876543210", while "+919876543210" passes
                // unchanged.
                val newStaff = StaffCreateRequest(name, formattedPhone)
                val staffResponse = repository.addStaff(restaurantId, newStaff)
                
                // Appends the record the repository returns, not the request, without reloading
                // the list.
                _uiState.update { 
                    it.copy(
                        isAdding = false,
                        staffList = it.staffList + staffResponse // Add to list
                    ) 
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(isAdding = false, error = e.message) }
            }
        }
    }

    fun deleteStaff(staffId: Int) {
        viewModelScope.launch {
            try {
                // The entry is removed only after this call returns, so on failure it stays in the
                // list.
                repository.deleteStaff(restaurantId, staffId)
                // Remove from UI immediately
                _uiState.update { state ->
                    state.copy(staffList = state.staffList.filter { it.id != staffId })
                }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Failed to delete: ${e.message}") }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
