package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.selrerex.admin.network.Category
import kotlin.text.Regex

@Composable
private fun MenuItemForm_lambda_114_lambda_113_lambda_68(
    allCategories: List<Category>,
    selectedCategoryId: MutableState<Int>,
    isCategoryDropdownExpanded: MutableState<Boolean>,
    exposedDropdownMenuBox: ExposedDropdownMenuBoxScope
) {
    // Falls back to the placeholder when no category has the selected id, so a stale or unset id
    // shows "Select Category" rather than failing.
    val category = allCategories.firstOrNull { it.id == MenuItemForm_lambda_47(selectedCategoryId) }
    val selectedCategoryName = category?.name ?: "Select Category"
    val modifier = with(exposedDropdownMenuBox) { Modifier.menuAnchor().fillMaxWidth() }
    // Read-only field; the category is picked through the dropdown menu below.
    val onCategoryValueChange = remember { { it: String -> MenuItemForm_lambda_114_lambda_113_lambda_68_lambda_59_lambda_58(it) } }
    OutlinedTextField(
        value = selectedCategoryName,
        onValueChange = onCategoryValueChange,
        modifier = modifier,
        readOnly = true,
        label = { Text("Category") },
        trailingIcon = { MenuItemForm_lambda_114_lambda_113_lambda_68_lambda_60(isCategoryDropdownExpanded) }
    )
    val expanded = MenuItemForm_lambda_50(isCategoryDropdownExpanded)
    // Dismissing the menu only collapses it; the selected category is left as it was.
    val onDismissRequest = remember { { MenuItemForm_lambda_51(isCategoryDropdownExpanded, false) } }
    exposedDropdownMenuBox.ExposedDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        content = {
            MenuItemForm_lambda_114_lambda_113_lambda_68_lambda_67(allCategories, selectedCategoryId, isCategoryDropdownExpanded, this)
        }
    )
}

/**
 * Marking the name touched on the first edit is what lets the required-name error appear; before
 * any edit, a blank name shows no error.
 */
private fun MenuItemForm_lambda_114_lambda_113_lambda_70_lambda_69(name: MutableState<String>, nameTouched: MutableState<Boolean>, it: String) {
    MenuItemForm_lambda_6(name, it)
    MenuItemForm_lambda_9(nameTouched, true)
}

@Composable
private fun MenuItemForm_lambda_114_lambda_113_lambda_71(name: MutableState<String>, nameTouched: MutableState<Boolean>) {
    // Both conditions are needed: blank alone would flag a fresh, untouched form.
    if (MenuItemForm_lambda_5(name).isBlank() && MenuItemForm_lambda_8(nameTouched)) {
        Text(text = "Item name is required", color = MaterialTheme.colorScheme.error)
    }
}

/**
 * Input that fails decimalRegex is dropped, so price keeps its last matching value, but
 * priceTouched is set either way; a rejected keystroke still enables the required-price error.
 */
private fun MenuItemForm_lambda_114_lambda_113_lambda_73_lambda_72(decimalRegex: Regex, price: MutableState<String>, priceTouched: MutableState<Boolean>, it: String) {
    if (decimalRegex.matches(it)) {
        MenuItemForm_lambda_12(price, it)
    }
    MenuItemForm_lambda_15(priceTouched, true)
}

@Composable
private fun MenuItemForm_lambda_114_lambda_113_lambda_74(price: MutableState<String>, priceTouched: MutableState<Boolean>) {
    if (MenuItemForm_lambda_11(price).isBlank() && MenuItemForm_lambda_14(priceTouched)) {
        Text(text = "Valid price is required", color = MaterialTheme.colorScheme.error)
    }
}

@Composable
private fun MenuItemForm_lambda_114_lambda_113_lambda_78_lambda_77(showOfferSection: MutableState<Boolean>, textButtonScope: RowScope) {
    Text(if (MenuItemForm_lambda_29(showOfferSection)) "Hide" else "Add Offer")
}

/**
 * Non-matching input is ignored, so the field keeps its last accepted value; unlike price, no
 * touched flag is set here.
 */
private fun MenuItemForm_lambda_114_lambda_113_lambda_87_lambda_86_lambda_80_lambda_79(decimalRegex: Regex, discountPrice: MutableState<String>, it: String) {
    if (decimalRegex.matches(it)) {
        MenuItemForm_lambda_21(discountPrice, it)
    }
}

/**
 * Only strings accepted by integerRegex reach bogoBuy; anything else leaves the previous value in
 * place.
 */
private fun MenuItemForm_lambda_114_lambda_113_lambda_87_lambda_86_lambda_85_lambda_82_lambda_81(integerRegex: Regex, bogoBuy: MutableState<String>, it: String) {
    if (integerRegex.matches(it)) {
        MenuItemForm_lambda_24(bogoBuy, it)
    }
}

/**
 * Same filtering as bogoBuy: rejected input leaves bogoGet unchanged.
 */
private fun MenuItemForm_lambda_114_lambda_113_lambda_87_lambda_86_lambda_85_lambda_84_lambda_83(integerRegex: Regex, bogoGet: MutableState<String>, it: String) {
    if (integerRegex.matches(it)) {
        MenuItemForm_lambda_27(bogoGet, it)
    }
}
