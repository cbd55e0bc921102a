/*
 * Holds the fields for creating a menu item as a kotlinx-serializable payload. Each multi-word
 * property maps to a snake_case JSON key, and prices, parcel charge and GST percentage are sent as
 * strings.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only englishName has a default, so callers may leave it out. Every other field, including the
 * nullable ones, must be passed explicitly when building the request.
 */
@Serializable
data class CreateMenuItemRequest(
    val name: String,
    @SerialName("english_name")
    val englishName: String? = null,
    val description: String?,
    val price: String,
    @SerialName("discount_price")
    val discountPrice: String?,
    @SerialName("is_available")
    val isAvailable: Boolean,
    @SerialName("bogo_buy_quantity")
    val bogoBuyQuantity: Int?,
    @SerialName("bogo_get_quantity")
    val bogoGetQuantity: Int?,
    @SerialName("parcel_charge_amount")
    val parcelChargeAmount: String?,
    @SerialName("parcel_charge_per_quantity")
    val parcelChargePerQuantity: Int?,
    @SerialName("gst_percentage")
    val gstPercentage: String?,
    @SerialName("is_gst_inclusive")
    val isGstInclusive: Boolean?
)
