package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.selrerex.admin.network.Category

// Upper-cases the first letter of a word when it is lower case; empty words are returned unchanged.
private fun titleCaseWord(word: String): CharSequence {
    // Returns the original instance for an empty word, so "" comes back as itself rather than a
    // rebuilt string.
    return word.takeIf { it.isNotEmpty() }?.let {
        // titlecase() returns a String, not a Char, because some characters title-case to more
        // than one character; other first characters are kept as written, e.g. "9am" stays "9am"
        // and "pizza" becomes "Pizza".
        val firstChar = if (it.first().isLowerCase()) it.first().titlecase() else "${it.first()}"
        firstChar + it.substring(1)
    } ?: word
}

/**
 * Each read and write pair goes straight to the holder's value, so writes trigger recomposition of
 * any composable that read it.
 */
fun readName(nameDelegate: MutableState<String>): String {
    return nameDelegate.value
}

private fun writeName(nameDelegate: MutableState<String>, value: String) {
    nameDelegate.value = value
}

private fun readNameTouched(nameTouchedDelegate: MutableState<Boolean>): Boolean {
    return nameTouchedDelegate.value
}

private fun writeNameTouched(nameTouchedDelegate: MutableState<Boolean>, value: Boolean) {
    nameTouchedDelegate.value = value
}

fun readPrice(priceDelegate: MutableState<String>): String {
    return priceDelegate.value
}

private fun writePrice(priceDelegate: MutableState<String>, value: String) {
    priceDelegate.value = value
}

private fun readPriceTouched(priceTouchedDelegate: MutableState<Boolean>): Boolean {
    return priceTouchedDelegate.value
}

private fun writePriceTouched(priceTouchedDelegate: MutableState<Boolean>, value: Boolean) {
    priceTouchedDelegate.value = value
}

fun readIsAvailable(isAvailableDelegate: MutableState<Boolean>): Boolean {
    return isAvailableDelegate.value
}

private fun writeIsAvailable(isAvailableDelegate: MutableState<Boolean>, value: Boolean) {
    isAvailableDelegate.value = value
}

fun readDiscountPrice(discountPriceDelegate: MutableState<String>): String {
    return discountPriceDelegate.value
}

private fun writeDiscountPrice(discountPriceDelegate: MutableState<String>, value: String) {
    discountPriceDelegate.value = value
}

fun readBogoBuy(bogoBuyDelegate: MutableState<String>): String {
    return bogoBuyDelegate.value
}

private fun writeBogoBuy(bogoBuyDelegate: MutableState<String>, value: String) {
    bogoBuyDelegate.value = value
}

fun readBogoGet(bogoGetDelegate: MutableState<String>): String {
    return bogoGetDelegate.value
}

private fun writeBogoGet(bogoGetDelegate: MutableState<String>, value: String) {
    bogoGetDelegate.value = value
}

fun readShowOfferSection(showOfferSectionDelegate: MutableState<Boolean>): Boolean {
    return showOfferSectionDelegate.value
}

private fun writeShowOfferSection(showOfferSectionDelegate: MutableState<Boolean>, value: Boolean) {
    showOfferSectionDelegate.value = value
}

fun readGstRate(gstRateDelegate: MutableState<String>): String {
    return gstRateDelegate.value
}

private fun writeGstRate(gstRateDelegate: MutableState<String>, value: String) {
    gstRateDelegate.value = value
}

fun readIsGstInclusive(isGstInclusiveDelegate: MutableState<Boolean>): Boolean {
    return isGstInclusiveDelegate.value
}

private fun writeIsGstInclusive(isGstInclusiveDelegate: MutableState<Boolean>, value: Boolean) {
    isGstInclusiveDelegate.value = value
}

fun readParcelCharge(parcelChargeDelegate: MutableState<String>): String {
    return parcelChargeDelegate.value
}

private fun writeParcelCharge(parcelChargeDelegate: MutableState<String>, value: String) {
    parcelChargeDelegate.value = value
}

fun readParcelChargeQty(parcelChargeQtyDelegate: MutableState<String>): String {
    return parcelChargeQtyDelegate.value
}

private fun writeParcelChargeQty(parcelChargeQtyDelegate: MutableState<String>, value: String) {
    parcelChargeQtyDelegate.value = value
}

fun readShowTaxSection(showTaxSectionDelegate: MutableState<Boolean>): Boolean {
    return showTaxSectionDelegate.value
}

private fun writeShowTaxSection(showTaxSectionDelegate: MutableState<Boolean>, value: Boolean) {
    showTaxSectionDelegate.value = value
}

fun readSelectedCategoryId(selectedCategoryIdDelegate: MutableState<Int>): Int {
    return selectedCategoryIdDelegate.value
}

private fun writeSelectedCategoryId(selectedCategoryIdDelegate: MutableState<Int>, value: Int) {
    selectedCategoryIdDelegate.value = value
}

private fun readIsCategoryDropdownExpanded(isCategoryDropdownExpandedDelegate: MutableState<Boolean>): Boolean {
    return isCategoryDropdownExpandedDelegate.value
}

private fun writeIsCategoryDropdownExpanded(
    isCategoryDropdownExpandedDelegate: MutableState<Boolean>,
    value: Boolean
) {
    isCategoryDropdownExpandedDelegate.value = value
}

private fun readIsProcessingSave(isProcessingSaveDelegate: MutableState<Boolean>): Boolean {
    return isProcessingSaveDelegate.value
}

/**
 * Public unlike the other writers, so save handling outside this file can set and clear the
 * processing flag.
 */
fun writeIsProcessingSave(isProcessingSaveDelegate: MutableState<Boolean>, value: Boolean) {
    isProcessingSaveDelegate.value = value
}

private fun toggleCategoryDropdown(
    isCategoryDropdownExpandedDelegate: MutableState<Boolean>,
    expanded: Boolean
) {
    // Flips the current value and ignores expanded, so calling this twice with the same argument
    // leaves the menu where it started; callers relying on the requested state get the opposite
    // whenever it already matched.
    writeIsCategoryDropdownExpanded(
        isCategoryDropdownExpandedDelegate,
        !readIsCategoryDropdownExpanded(isCategoryDropdownExpandedDelegate)
    )
}

/**
 * Accepts text and discards it; passing this where a change callback is required makes the field
 * read-only in effect.
 */
private fun onTextIgnored(text: String) {
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CategoryTrailingIcon(isCategoryDropdownExpandedDelegate: MutableState<Boolean>) {
    // The arrow direction follows the same expanded state the menu itself reads, so the two cannot
    // disagree.
    ExposedDropdownMenuDefaults.TrailingIcon(
        readIsCategoryDropdownExpanded(isCategoryDropdownExpandedDelegate)
    )
}

private fun chooseCategory(
    category: Category,
    selectedCategoryIdDelegate: MutableState<Int>,
    isCategoryDropdownExpandedDelegate: MutableState<Boolean>
) {
    // The id is written before the menu closes, so the closed field already reads the new category
    // on the next recomposition.
    writeSelectedCategoryId(selectedCategoryIdDelegate, category.id)
    writeIsCategoryDropdownExpanded(isCategoryDropdownExpandedDelegate, false)
}

@Composable
private fun CategoryMenuItems(
    allCategories: List<Category>,
    selectedCategoryIdDelegate: MutableState<Int>,
    isCategoryDropdownExpandedDelegate: MutableState<Boolean>,
    exposedDropdownMenu: ColumnScope
) {
    // An empty list renders no rows, leaving the selected id unchanged.
    allCategories.forEach { category ->
        val categorySelect = remember(selectedCategoryIdDelegate, category) {
            {
                chooseCategory(
                    category,
                    selectedCategoryIdDelegate,
                    isCategoryDropdownExpandedDelegate
                )
            }
        }
        DropdownMenuItem(
            text = { Text(category.name) },
            onClick = categorySelect
        )
    }
}
