package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.selrerex.admin.network.Category
import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.network.UpdateMenuItemRequest
import java.util.Locale

fun String.toTitleCase(): String {
    // Splits on single spaces only, so repeated inner spaces yield empty words that are kept as
    // they are.
    return this.trim().split(" ").joinToString(" ") { word ->
        word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }
}

/**
 * Mock translation: capitalizes the first letter of each word.
 */
suspend fun translateToEnglish(text: String): String {
    println("STUBBED KMP TRANSLATION for: $text")
    return text.toTitleCase()
}

@Composable
fun MenuItemForm(
    menuItem: MenuItem?,
    allCategories: List<Category>,
    currentCategoryId: Int,
    onCreate: (CreateMenuItemRequest) -> Unit,
    onUpdate: (UpdateMenuItemRequest) -> Unit,
    onDelete: () -> Unit,
    onCancel: () -> Unit
) {
    // Both patterns accept the empty string so a field can be cleared; the decimal one also
    // accepts "12." and "." while the user is still typing.
    val decimalRegex = remember { Regex("^\\d*\\.?\\d*$") }
    val integerRegex = remember { Regex("^\\d*$") }

    val name = remember(menuItem) { mutableStateOf(menuItem?.name ?: "") }
    // Touched flags are not keyed on menuItem, so switching items keeps the previous validation
    // display.
    val nameTouched = remember { mutableStateOf(false) }
    val price = remember(menuItem) { mutableStateOf(menuItem?.price ?: "") }
    val priceTouched = remember { mutableStateOf(false) }
    val isAvailable = remember(menuItem) { mutableStateOf(menuItem?.isAvailable ?: true) }

    val discountPrice = remember(menuItem) { mutableStateOf(menuItem?.discountPrice ?: "") }
    val bogoBuy = remember(menuItem) { mutableStateOf(menuItem?.bogoBuyQuantity?.toString() ?: "") }
    val bogoGet = remember(menuItem) { mutableStateOf(menuItem?.bogoGetQuantity?.toString() ?: "") }
    // The offer section starts open when the item already has a discount or a BOGO offer
    val showOfferSection = remember {
        // Keyed to nothing, so this and showTaxSection keep their first value when menuItem
        // changes; only the field states keyed on menuItem reset.
        mutableStateOf(!discountPrice.value.isNullOrBlank() || !bogoBuy.value.isNullOrBlank())
    }

    val gstRate = remember(menuItem) { mutableStateOf(menuItem?.gstPercentage ?: "") }
    val isGstInclusive = remember(menuItem) { mutableStateOf(menuItem?.isGstInclusive ?: false) }
    val parcelCharge = remember(menuItem) { mutableStateOf(menuItem?.parcelChargeAmount ?: "") }
    val parcelChargeQty = remember(menuItem) {
        mutableStateOf(menuItem?.parcelChargePerQuantity?.toString() ?: "")
    }
    // The tax section starts open when a non-zero GST rate or a parcel charge is set
    val showTaxSection = remember {
        // "0.00" counts as no GST here, so an item stored with a zero rate opens with the tax
        // section collapsed; a value like "0" or "0.0" would still open it.
        mutableStateOf(
            (!gstRate.value.isNullOrBlank() && gstRate.value != "0.00") || !parcelCharge.value.isNullOrBlank()
        )
    }

    // Recomputed on every recomposition; only blankness is checked here, not whether price parses
    // as a number.
    val isFormValid = name.value.isNotBlank() && price.value.isNotBlank()

    // Re-keyed on both inputs so a new item or a new current category resets the selection to
    // currentCategoryId.
    val selectedCategoryId = remember(menuItem, currentCategoryId) { mutableStateOf(currentCategoryId) }
    val isCategoryDropdownExpanded = remember { mutableStateOf(false) }
    val isProcessingSave = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    Card(modifier = Modifier.fillMaxWidth()) {
        MenuItemFormContent(
            menuItem,
            allCategories,
            name,
            decimalRegex,
            price,
            isCategoryDropdownExpanded,
            selectedCategoryId,
            nameTouched,
            priceTouched,
            showOfferSection,
            discountPrice,
            integerRegex,
            bogoBuy,
            bogoGet,
            showTaxSection,
            gstRate,
            isGstInclusive,
            parcelCharge,
            parcelChargeQty,
            isAvailable,
            onDelete,
            onCancel,
            isFormValid,
            scope,
            currentCategoryId,
            onUpdate,
            onCreate,
            isProcessingSave
        )
    }
}
