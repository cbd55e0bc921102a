package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.network.SelreRexApiClient
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TeamViewModel(
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    private val _uiState = MutableStateFlow(TeamUiState())
    val uiState: StateFlow<TeamUiState> = _uiState.asStateFlow()
    
    // Restaurant ID from the last fetchChefs call, needed when saving a new chef
    private var currentRestaurantId: String? = null

    /**
     * Fetches the current team of chefs for a given restaurant. 
     */
    fun fetchChefs(restaurantId: String) {
        // Stored before the launch so a save can use this ID even while the fetch is still
        // running.
        currentRestaurantId = restaurantId
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null, isOfflineMode = false) }

            try {
                val response = apiClient.getChefs(restaurantId)
                
                _uiState.update {
                    it.copy(
                        chefs = response,
                        isLoading = false
                    )
                }

            } catch (e: Exception) {
                // Connection failures set only isOfflineMode with a null error, so the UI can
                // show a network state separately from the server message shown for other
                // exceptions.
                if (e is IOException) {
                    _uiState.update { it.copy(isLoading = false, error = null, isOfflineMode = true) }
                } else {
                    _uiState.update { it.copy(isLoading = false, error = "Network error: ${e.message}") }
                }
            }
        }
    }
    
    /** Deletes a specific chef profile. */
    fun deleteChef(restaurantId: String, chefId: Int) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            try {
                apiClient.deleteChef(restaurantId, chefId)
                // Success: Refresh the list to remove the chef
                fetchChefs(restaurantId) 
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, error = "Network error: ${e.message}") }
            }
        }
    }
    
    // --- Add Chef dialog ---
    
    /** Opens the dialog/overlay. */
    fun onAddChefClicked() {
        // Clears earlier inputs so each opening starts from an empty form.
        _uiState.update { it.copy(
            isAddChefDialogOpen = true, 
            newChefName = "", 
            newChefPhone = "", 
            newChefImageUri = null, 
            addChefError = null
        )}
    }
    
    /** Closes the dialog/overlay. */
    fun onAddChefDialogDismiss() {
        _uiState.update { it.copy(isAddChefDialogOpen = false, addChefError = null) }
    }

    /** Updates the chef name input. */
    fun onNewChefNameChange(name: String) {
        _uiState.update { it.copy(newChefName = name, addChefError = null) }
    }

    /** Updates the chef phone input. */
    fun onNewChefPhoneChange(phone: String) {
        // Input that contains any non-digit or would exceed 10 characters is dropped whole, so the
        // field keeps its previous value; this caps the phone at 10 digits, which the save check
        // then requires exactly.
        if (phone.all { it.isDigit() } && phone.length <= 10) {
            _uiState.update { it.copy(newChefPhone = phone, addChefError = null) }
        }
    }
    
    /**
     * Stores the URI of the selected image.
     */
    fun onNewChefImageSelected(uri: String?) {
        _uiState.update { it.copy(newChefImageUri = uri, addChefError = null) }
    }
    
    /**
     * Finalizes the chef creation process.
     */
    fun onSaveNewChef() {
        val currentState = _uiState.value
        val imageUri = currentState.newChefImageUri
        val restaurantId = currentRestaurantId
        
        // Frontend validation
        if (imageUri == null || restaurantId == null) {
            _uiState.update { it.copy(addChefError = "Profile picture is missing.") }
            return
        }
        if (currentState.newChefName.isBlank() || currentState.newChefPhone.length < 10) {
            _uiState.update { it.copy(addChefError = "Please enter a valid name and 10-digit phone number.") }
            return
        }

        // The snapshot taken above is what gets saved, so edits made after tapping save do not
        // change the name used here.
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, addChefError = null) }
            
            try {
                // imageUri is the path of the picture chosen from disk; its bytes go up with the
                // chef's name and phone as one multipart request.
                val imageFile = File(imageUri.removePrefix("file:"))
                val imageBytes = withContext(Dispatchers.IO) { imageFile.readBytes() }
                val phone = currentState.newChefPhone.let { if (it.startsWith("+")) it else "+91$it" }
                apiClient.createChef(restaurantId, currentState.newChefName.trim(), phone, imageBytes, imageFile.name)
                
                // Success!
                _uiState.update { it.copy(isLoading = false, isAddChefDialogOpen = false) }
                // Launches its own coroutine, which sets isLoading again and clears error before
                // reloading the list.
                fetchChefs(restaurantId) // Refresh the team list

            } catch (e: Exception) {
                // Error handling
                val displayError = "Network error: ${e.message}"
                _uiState.update { it.copy(isLoading = false, addChefError = displayError) }
            }
        }
    }

    private fun parseBackendError(errorBody: String?): String {
        // Null, empty or whitespace-only bodies fall back to a generic message.
        if (errorBody.isNullOrBlank()) return "Failed to add chef."
        return try {
            // Takes the first message from a JSON array such as "field":["message"]
            if (errorBody.contains("[\"")) {
                // Returns the text between the first [" and the next "], e.g.
                // {"name":["Required"]} gives Required; an array without a closing "] yields the
                // rest of the body.
                errorBody.substringAfter("[\"").substringBefore("\"]")
            } else {
                "Failed to add chef. Please check details."
            }
        } catch (e: Exception) {
            "Failed to add chef. Please check the provided details."
        }
    }
}
