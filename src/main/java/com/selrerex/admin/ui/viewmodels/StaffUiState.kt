package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.Staff

/**
 * Immutable screen state; every change goes through copy, so collectors see a new value only when
 * a field differs.
 */
data class StaffUiState(
    val staffList: List<Staff> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val isAdding: Boolean = false
) {
    // True once the restaurant has 30 or more staff members
    val isAtStaffLimit: Boolean 
        get() = staffList.size >= 30
}
