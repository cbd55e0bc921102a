/*
 * Holds the restaurant dashboard screen's state as one immutable value: the loaded restaurant,
 * busy flags, error and result messages, and the kiosk QR code image with its data.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.compose.ui.graphics.ImageBitmap
import com.selrerex.admin.network.Restaurant

/**
 * Every field defaults to null or false, so the no-argument constructor gives an empty, idle
 * starting state.
 */
data class RestaurantDashboardUiState(
    val restaurant: Restaurant? = null,
    val isLoading: Boolean = false,
    val isTogglingStatus: Boolean = false,
    val error: String? = null,
    val kioskQRCodeBitmap: ImageBitmap? = null,
    val kioskQRData: String? = null,
    val isUpdatingGstin: Boolean = false,
    val gstinMessage: String? = null
    ,
    val isUpdatingFssai: Boolean = false,
    val fssaiMessage: String? = null
)
