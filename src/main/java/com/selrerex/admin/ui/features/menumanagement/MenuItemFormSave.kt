package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.runtime.MutableState

import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.network.UpdateMenuItemRequest

/** Builds a Create or Update request from the form state and hands it to the matching callback.
 * Offer fields are sent as null while the offer section is hidden, and parcel fields while the
 * tax section is hidden; the GST rate falls back to "0.00". */
internal suspend fun saveMenuItemForm(
    menuItem: MenuItem?,
    currentCategoryId: Int,
    onUpdate: (UpdateMenuItemRequest) -> Unit,
    onCreate: (CreateMenuItemRequest) -> Unit,
    name: MutableState<String>,
    showTaxSection: MutableState<Boolean>,
    gstRate: MutableState<String>,
    price: MutableState<String>,
    showOfferSection: MutableState<Boolean>,
    discountPrice: MutableState<String>,
    isAvailable: MutableState<Boolean>,
    bogoBuy: MutableState<String>,
    bogoGet: MutableState<String>,
    selectedCategoryId: MutableState<Int>,
    parcelCharge: MutableState<String>,
    parcelChargeQty: MutableState<String>,
    isGstInclusive: MutableState<Boolean>,
    isProcessingSave: MutableState<Boolean>,
) {
    // Normalize Case before Translating
    val formattedNameOriginal = name.value.toTitleCase()
    // Translates the title-cased name, so the stored name and its English form come from the same
    // input.
    val englishTranslation = formattedNameOriginal.translateToEnglish()

    // The GST rate is never blank or null: with the tax section hidden or the field empty, "0.00"
    // is sent.
    val finalGst = if (showTaxSection.value && gstRate.value.isNotBlank()) gstRate.value else "0.00"
    // A blank discount is sent as null rather than an empty string.
    val discount = if (showOfferSection.value) discountPrice.value.ifBlank { null } else null
    // toIntOrNull turns empty or non-numeric counts into null, so bad BOGO input is dropped rather
    // than failing the save.
    val bogoBuyCount = if (showOfferSection.value) bogoBuy.value.toIntOrNull() else null
    val bogoGetCount = if (showOfferSection.value) bogoGet.value.toIntOrNull() else null
    val parcelChargeValue = if (showTaxSection.value) parcelCharge.value.ifBlank { null } else null
    // Same rule as the BOGO counts: a non-numeric quantity becomes null.
    val parcelQty = if (showTaxSection.value) parcelChargeQty.value.toIntOrNull() else null

    // A non-null menuItem means edit. The update sends categoryId only when the selection differs
    // from currentCategoryId, otherwise null. The create request has no category field.
    if (menuItem != null) {
        onUpdate(
            UpdateMenuItemRequest(
                name = formattedNameOriginal,
                nameEnglish = englishTranslation,
                description = null,
                price = price.value,
                discountPrice = discount,
                isAvailable = isAvailable.value,
                buyQuantity = bogoBuyCount,
                getQuantity = bogoGetCount,
                categoryId = selectedCategoryId.value.takeIf { it != currentCategoryId },
                parcelCharge = parcelChargeValue,
                chargePerQuantity = parcelQty,
                gstRate = finalGst,
                isGstInclusive = isGstInclusive.value,
            ),
        )
    } else {
        onCreate(
            CreateMenuItemRequest(
                name = formattedNameOriginal,
                nameEnglish = englishTranslation,
                description = null,
                price = price.value,
                discountPrice = discount,
                isAvailable = isAvailable.value,
                buyQuantity = bogoBuyCount,
                getQuantity = bogoGetCount,
                parcelCharge = parcelChargeValue,
                chargePerQuantity = parcelQty,
                gstRate = finalGst,
                isGstInclusive = isGstInclusive.value,
            ),
        )
    }

    // Cleared only after the callback returns, so the save stays marked in progress while the
    // request is handed off.
    isProcessingSave.value = false
}
