/*
 * Holds the UPI ID screen's state for a restaurant in one immutable UpiUiState, published as a
 * StateFlow and replaced through copy on every change. Each network action launches in
 * viewModelScope, raises a busy flag, calls SelreRexApiClient, then clears the flag and sets a
 * message. Adding and deleting both need an OTP: the OTP is requested first, and then submitted
 * together with the change. A successful add or delete closes its dialog and reloads the list
 * through fetchUpiIds.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.network.AddUpiRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.DeleteUpiRequest
import com.selrerex.admin.network.OtpRequest
import com.selrerex.admin.network.UpdateUpiRequest
import com.selrerex.admin.network.UpiId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UpiViewModel(private val apiClient: SelreRexApiClient) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads uiState, a read-only view of the same flow.
     */
    private val _uiState = MutableStateFlow(UpiUiState())
    val uiState: StateFlow<UpiUiState> = _uiState.asStateFlow()

    /**
     * Clears any old message before loading, so a failed fetch shows only its own error.
     */
    fun fetchUpiIds(restaurantId: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, message = null) }
            try {
                val upiIds = apiClient.getUpiIds(restaurantId)
                _uiState.update { it.copy(isLoading = false, upiList = upiIds) }
            } catch (e: Exception) {
                // Keeps the previously loaded upiList when the fetch fails.
                _uiState.update { it.copy(isLoading = false, message = "Error: ${e.message}") }
            }
        }
    }

    fun dismissMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * The limit check reads the current state at click time, so it depends on upiList having been
     * fetched first.
     */
    fun onAddUpiClicked() {
        if (_uiState.value.isAtUpiLimit) {
            _uiState.update { it.copy(message = "Error: Maximum limit of 5 UPI IDs reached.") }
        } else {
            _uiState.update { it.copy(showAddDialog = true) }
        }
    }

    /**
     * Resets addUpiOtpSent so the next time the dialog opens, it starts again at the OTP request
     * step.
     */
    fun onAddUpiDialogDismiss() {
        _uiState.update {
            it.copy(
                showAddDialog = false,
                addUpiOtpSent = false,
                message = null
            )
        }
    }

    fun requestAddUpiOtp(phone: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(addUpiSubmitting = true, message = null) }
            try {
                // The purpose string passed with the phone number tells the server which action
                // this OTP is for; deletion uses a different one.
                apiClient.requestOtp(OtpRequest(phone, "UPI_ADDITION"))
                _uiState.update { it.copy(addUpiSubmitting = false, addUpiOtpSent = true) }
                startResendTimer()
            } catch (e: Exception) {
                _uiState.update { it.copy(addUpiSubmitting = false, message = "Error: ${e.message}") }
            }
        }
    }

    /**
     * The phone number must be the same one the OTP was sent to, because both go into the request.
     */
    fun onAddUpiSubmit(restaurantId: String, upiId: String, isEnabled: Boolean, otp: String, phone: String) {
        viewModelScope.launch {
            // The add submit reuses addUpiSubmitting as its busy flag, so the same flag covers
            // both sending the OTP and submitting the UPI.
            _uiState.update { it.copy(addUpiSubmitting = true, message = null) }
            try {
                // If OTP is wrong, this 'try' block will fail and jump to 'catch'
                val request = AddUpiRequest(upiId, isEnabled, otp, phone)
                // The dismiss, refresh and success message below run only when this call returns
                // without throwing.
                apiClient.addUpiId(restaurantId, request)

                // --- OTP WAS CORRECT ---
                // 1. Close the dialog
                onAddUpiDialogDismiss()

                // 2. Fetch the new list
                fetchUpiIds(restaurantId)

                // 3. Show the success message *after* the dialog is closed
                _uiState.update { it.copy(addUpiSubmitting = false, message = "UPI added successfully!") }

            } catch (e: Exception) {
                // --- OTP WAS INVALID ---
                _uiState.update { it.copy(addUpiSubmitting = false, message = "Error: Invalid data or OTP.") }
            }
        }
    }

    /**
     * The request always sends true, so this method can only activate a UPI and never deactivate
     * one.
     */
    fun setUpiActive(restaurantId: String, upi: UpiId) {
        viewModelScope.launch {
            // The fetch below clears this loading flag when it finishes, so only the failure path
            // resets it here.
            _uiState.update { it.copy(isLoading = true) }
            try {
                val request = UpdateUpiRequest(true)
                apiClient.updateUpiId(restaurantId, upi.id, request)
                // fetchUpiIds clears message as soon as it starts, so the success message is set
                // after this call.
                fetchUpiIds(restaurantId)
                _uiState.update { it.copy(message = "UPI set to active.") }
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, message = "Error: ${e.message}") }
            }
        }
    }

    // --- Delete UPI ---
    fun onDeleteUpiClicked(upi: UpiId) {
        _uiState.update { it.copy(upiToDelete = upi) }
    }

    /**
     * Clearing upiToDelete closes the delete dialog, since that dialog is shown only while a UPI
     * is selected.
     */
    fun onDeleteUpiDialogDismiss() {
        _uiState.update {
            it.copy(
                upiToDelete = null,
                deleteUpiOtpSent = false,
                message = null
            )
        }
    }

    /**
     * Unlike the add flow, success here also sets a message that tells the user the OTP was sent.
     */
    fun requestDeleteUpiOtp(phone: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(deleteUpiSubmitting = true, message = null) }
            try {
                apiClient.requestOtp(OtpRequest(phone, "UPI_DELETION"))
                _uiState.update { it.copy(deleteUpiSubmitting = false, message = "OTP Sent.", deleteUpiOtpSent = true) }
            } catch (e: Exception) {
                _uiState.update { it.copy(deleteUpiSubmitting = false, message = "Error: ${e.message}") }
            }
        }
    }

    fun onDeleteUpiConfirm(restaurantId: String, otp: String, phone: String) {
        // The target is read before launching, so a later dismissal cannot change which UPI gets
        // deleted; with no selection the call does nothing.
        val upi = _uiState.value.upiToDelete ?: return

        viewModelScope.launch {
            _uiState.update { it.copy(deleteUpiSubmitting = true, message = null) }
            try {
                // If OTP is wrong, this 'try' block will fail
                val request = DeleteUpiRequest(otp, phone)
                apiClient.deleteUpiId(restaurantId, upi.id, request)

                // --- OTP WAS CORRECT ---
                // 1. Close the dialog
                onDeleteUpiDialogDismiss()

                // 2. Fetch the new list
                fetchUpiIds(restaurantId)

                // 3. Show the success message *after* the dialog is closed
                _uiState.update { it.copy(deleteUpiSubmitting = false, message = "UPI deleted successfully!") }

            } catch (e: Exception) {
                // --- OTP WAS INVALID ---
                _uiState.update { it.copy(deleteUpiSubmitting = false, message = "Error: Invalid OTP.") }
            }
        }
    }

    private fun startResendTimer() {
    }
}
