/*
 * Immutable UPI screen state: the loaded list plus separate flag groups for the add and delete OTP
 * dialogs.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.UpiId

data class UpiUiState(
    val upiList: List<UpiId> = emptyList(),
    val isLoading: Boolean = false,
    val message: String? = null,

    // Add UPI dialog
    val showAddDialog: Boolean = false,
    val addUpiOtpSent: Boolean = false,
    val addUpiSubmitting: Boolean = false,
    val resendTimer: Int = 0,
    val canResendOtp: Boolean = false,

    // Delete UPI dialog
    val upiToDelete: UpiId? = null,
    val deleteUpiOtpSent: Boolean = false,
    val deleteUpiSubmitting: Boolean = false,
) {
    /**
     * Recomputed on each read from upiList; four entries give false, five or more give true.
     */
    val isAtUpiLimit: Boolean get() = upiList.size >= 5
}
