package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class UpdateMenuItemRequest(
    val name: String? = null,
    @SerialName("english_name")
    val englishName: String? = null, // Optional; left out of the encoded output while null unless defaults are encoded
    val description: String? = null,
    val price: String? = null,
    @SerialName("discount_price")
    val discountPrice: String? = null,
    @SerialName("is_available")
    val isAvailable: Boolean? = null,
    @SerialName("bogo_buy_quantity")
    val bogoBuyQuantity: Int? = null,
    @SerialName("bogo_get_quantity")
    val bogoGetQuantity: Int? = null,
    val category: Int? = null,
    @SerialName("parcel_charge_amount")
    val parcelChargeAmount: String? = null,
    @SerialName("parcel_charge_per_quantity")
    val parcelChargePerQuantity: Int? = null,
    @SerialName("gst_percentage")
    val gstPercentage: String? = null,
    @SerialName("is_gst_inclusive")
    val isGstInclusive: Boolean? = null,
    // JSON names of the fields sent as null, which clears them on the server; appJson leaves every
    // other null field out, so a partial update keeps it.
    @Transient
    val clearedFields: Set<String> = emptySet()
)
