/*
 * Renders a Compose card for adding or editing a menu item and turns what the user typed into a
 * create or update request. MenuItemForm keeps every field in remembered MutableState objects,
 * seeded from the given item, and passes those objects down to MenuItemFormContent.
 * MenuItemFormContent lays out the fields, the collapsible offer and tax sections and the action
 * buttons. Tapping save calls saveMenuItem, which sets the busy flag and launches saveMenuItemForm
 * on the form's coroutine scope. saveMenuItemForm title-cases the name, reads the state, calls
 * onCreate or onUpdate and then clears the busy flag; the small read and write helpers only get or
 * set a state's value.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selrerex.admin.network.Category
import com.selrerex.admin.network.CreateMenuItemRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.network.UpdateMenuItemRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Trims the string, splits it on single spaces and title-cases each piece, so "  paneer tikka "
 * becomes "Paneer Tikka". A run of spaces inside the text produces empty pieces, which
 * titleCaseWord returns unchanged, so "a  b" keeps its double space and becomes "A  B".
 */
fun String.toTitleCase(): String {
    return this.trim().split(" ").joinToString(" ") { word -> titleCaseWord(word) }
}

/**
 * Mock translation: capitalizes the first letter of each word.
 */
suspend fun translateToEnglish(text: String): String {
    // Prints the input to standard output and returns the same result as toTitleCase, so the
    // englishName sent in a request equals the formatted name.
    println("STUBBED KMP TRANSLATION for: $text")
    return text.toTitleCase()
}

/**
 * Owns all form state. Fields remembered with menuItem as key are re-seeded whenever a different
 * item (by equality) is passed in. The touched flags, the dropdown flag and the busy flag have no
 * key, so they keep their values across item changes.
 */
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
    // decimalRegex accepts digits with at most one dot, including "", "12.", ".5" and "." on its
    // own; integerRegex accepts only digits or "". Both are remembered so each pattern is compiled
    // once while the form stays in composition.
    val decimalRegex = remember { Regex("^\\d*\\.?\\d*$") }
    val integerRegex = remember { Regex("^\\d*$") }

    // A null menuItem means add mode, so name, price and the offer and tax fields start empty and
    // availability starts as true.
    val name = remember(menuItem) { mutableStateOf(menuItem?.name ?: "") }
    // Stays false until the first edit, so a fresh form shows no "required" error even though its
    // name is blank.
    val nameTouched = remember { mutableStateOf(false) }
    val price = remember(menuItem) { mutableStateOf(menuItem?.price ?: "") }
    val priceTouched = remember { mutableStateOf(false) }
    val isAvailable = remember(menuItem) { mutableStateOf(menuItem?.isAvailable ?: true) }

    val discountPrice = remember(menuItem) { mutableStateOf(menuItem?.discountPrice ?: "") }
    // The quantities are held as text for the text fields, and a null quantity becomes "".
    // saveMenuItemForm parses them back with toIntOrNull.
    val bogoBuy = remember(menuItem) { mutableStateOf(menuItem?.bogoBuyQuantity?.toString() ?: "") }
    val bogoGet = remember(menuItem) { mutableStateOf(menuItem?.bogoGetQuantity?.toString() ?: "") }
    // The offer section starts open when the item already has a discount or a BOGO offer
    val showOfferSection = remember {
        // Reads discountPrice and bogoBuy, so this line has to stay below their declarations. An
        // item with only a BOGO get quantity and no buy quantity starts with the section closed.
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
        // A rate of exactly "0.00" counts as no GST. This matches the fallback that
        // saveMenuItemForm sends, so an item saved with the tax section hidden reopens with it
        // hidden. A rate written as "0" is not equal to "0.00" and opens the section.
        mutableStateOf(
            (!gstRate.value.isNullOrBlank() && gstRate.value != "0.00") || !parcelCharge.value.isNullOrBlank()
        )
    }

    // Recomputed on every recomposition and only checks for blank text, so a price of "." still
    // enables the save button.
    val isFormValid = name.value.isNotBlank() && price.value.isNotBlank()

    // Starts at currentCategoryId and resets when the item or the current category changes.
    // saveMenuItemForm compares it with currentCategoryId to decide whether the item moves to
    // another category.
    val selectedCategoryId = remember(menuItem, currentCategoryId) { mutableStateOf(currentCategoryId) }
    val isCategoryDropdownExpanded = remember { mutableStateOf(false) }
    // While true, the save button is disabled and shows a spinner in place of its label.
    val isProcessingSave = remember { mutableStateOf(false) }
    // Scope tied to this composition, so save coroutines launched on it are cancelled if the form
    // leaves composition.
    val scope = rememberCoroutineScope()

    Card(modifier = Modifier.fillMaxWidth()) {
        // Arguments are passed by position and must follow MenuItemFormContent's parameter order.
        // Many neighbours share the type MutableState<String>, so swapping two of them would still
        // compile but would wire the wrong field.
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

// Card body of the menu item form: name and price fields, the offers and taxes sections,
// the availability checkbox and the action buttons.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ColumnScope.MenuItemFormContent(
    item: MenuItem?,
    categories: List<Category>,
    name: MutableState<String>,
    decimalRegex: Regex,
    price: MutableState<String>,
    isCategoryDropdownExpanded: MutableState<Boolean>,
    selectedCategoryId: MutableState<Int>,
    nameTouched: MutableState<Boolean>,
    priceTouched: MutableState<Boolean>,
    showOfferSection: MutableState<Boolean>,
    discountPrice: MutableState<String>,
    integerRegex: Regex,
    bogoBuy: MutableState<String>,
    bogoGet: MutableState<String>,
    showTaxSection: MutableState<Boolean>,
    gstRate: MutableState<String>,
    isGstInclusive: MutableState<Boolean>,
    parcelCharge: MutableState<String>,
    parcelChargeQty: MutableState<String>,
    isAvailable: MutableState<Boolean>,
    onDelete: () -> Unit,
    onCancel: () -> Unit,
    isFormValid: Boolean,
    scope: CoroutineScope,
    currentCategoryId: Int,
    onUpdate: (UpdateMenuItemRequest) -> Unit,
    onCreate: (CreateMenuItemRequest) -> Unit,
    isProcessingSave: MutableState<Boolean>
) {
    // Reads and writes go straight to the passed MutableState objects, so a write from any child
    // recomposes the parts of this column that read the value.
    Column(modifier = Modifier.padding(16.dp)) {
        // Uses the stored item's name, not the name field, so the title does not change while the
        // user types.
        Text(
            text = if (item != null) "Edit ${item.name}" else "Add New Item",
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The category can only be changed for an existing item with loaded categories. In add
        // mode no category picker is shown.
        if (item != null && categories.isNotEmpty()) {
            ExposedDropdownMenuBox(
                expanded = isCategoryDropdownExpanded.value,
                onExpandedChange = remember<(Boolean) -> Unit> {
                    { expanded ->
                        isCategoryDropdownExpanded.value = expanded
                    }
                }
            ) {
                // The box scope is passed as a normal argument rather than as a receiver;
                // CategoryDropdown uses it to call menuAnchor and ExposedDropdownMenu.
                CategoryDropdown(
                    categories,
                    selectedCategoryId,
                    isCategoryDropdownExpanded,
                    this
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }

        val nameValue = name.value
        // The error shows only after the user has edited the field and left it blank, for example
        // typing "a" and then deleting it.
        val nameError = nameValue.isBlank() && nameTouched.value
        OutlinedTextField(
            value = nameValue,
            onValueChange = remember(name) {
                { value: String ->
                    name.value = value
                    nameTouched.value = true
                }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Name") },
            supportingText = {
                NameSupportingText(name, nameTouched)
            },
            isError = nameError
        )

        val priceValue = price.value
        val priceError = priceValue.isBlank() && priceTouched.value

        OutlinedTextField(
            value = priceValue,
            onValueChange = remember(decimalRegex, price) {
                { value: String ->
                    if (value.isEmpty() || value.matches(decimalRegex)) {
                        price.value = value
                        priceTouched.value = true
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Price") },
            supportingText = {
                PriceSupportingText(price, priceTouched)
            },
            isError = priceError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )

        Spacer(modifier = Modifier.height(16.dp))
        HorizontalDivider()
        // Offers and Discount Section
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Offers & Discounts", style = MaterialTheme.typography.titleMedium)
            // Only flips visibility. Values typed in the section stay in state while it is hidden
            // and show again when it reopens.
            TextButton(onClick = remember {
                {
                    showOfferSection.value = !showOfferSection.value
                }
            }) {
                // OfferToggleLabel receives the button's RowScope as an argument; it only needs
                // the flag to pick its text.
                OfferToggleLabel(showOfferSection, this)
            }
        }
        // The AnimatedVisibility content scope is passed on as this, so the section slides in and
        // out with the flag.
        AnimatedVisibility(visible = showOfferSection.value) {
            OfferSectionContent(
                decimalRegex,
                discountPrice,
                integerRegex,
                bogoBuy,
                bogoGet,
                this
            )
        }

        Spacer(modifier = Modifier.height(8.dp))
        HorizontalDivider()
        // Taxes and Charges Section
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Taxes & Charges", style = MaterialTheme.typography.titleMedium)
            TextButton(onClick = remember {
                {
                    // Same toggle pattern as the offer section. Hidden tax values stay in state.
                    showTaxSection.value = !showTaxSection.value
                }
            }) {
                TaxToggleLabel(showTaxSection, this)
            }
        }
        AnimatedVisibility(visible = showTaxSection.value) {
            // MenuItemFormFields is an extension on AnimatedVisibilityScope, so it is called here
            // with the animated content scope as its receiver.
            MenuItemFormFields(
                decimalRegex,
                gstRate,
                isGstInclusive,
                parcelCharge,
                integerRegex,
                parcelChargeQty
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = isAvailable.value,
                onCheckedChange = remember(isAvailable) {
                    { checked: Boolean ->
                        isAvailable.value = checked
                    }
                }
            )
            Text("Item is Available")
        }

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Delete appears only for an existing item. In add mode a weighted spacer takes its
            // place, so the Cancel and save group stays at the right edge.
            if (item != null) {
                OutlinedButton(
                    onClick = onDelete,
                    content = { Text("Delete") }
                )
            } else {
                Spacer(Modifier.weight(1f))
            }
            Row {
                TextButton(
                    onClick = onCancel, content = { Text("Cancel") },
                    modifier = Modifier.padding(end = 8.dp)
                )
                // Enabled only when name and price are not blank and no save is running, which
                // blocks a second save until saveMenuItemForm clears the flag.
                Button(
                    onClick = remember(
                        scope,
                        name,
                        gstRate,
                        item,
                        price,
                        discountPrice,
                        isAvailable,
                        bogoBuy,
                        bogoGet,
                        selectedCategoryId,
                        currentCategoryId,
                        parcelCharge,
                        parcelChargeQty,
                        isGstInclusive,
                        onUpdate,
                        onCreate
                    ) {
                        {
                            saveMenuItem(
                                scope,
                                isProcessingSave,
                                item,
                                currentCategoryId,
                                onUpdate,
                                onCreate,
                                name,
                                showTaxSection,
                                gstRate,
                                price,
                                showOfferSection,
                                discountPrice,
                                isAvailable,
                                bogoBuy,
                                bogoGet,
                                selectedCategoryId,
                                parcelCharge,
                                parcelChargeQty,
                                isGstInclusive
                            )
                        }
                    }, enabled = isFormValid && !isProcessingSave.value
                ) {
                    // Receives the button's RowScope as an argument and switches between a spinner
                    // and the label.
                    SaveButtonContent(item, isProcessingSave, this)
                }
            }
        }
    }
}

@Composable
private fun CategoryDropdown(
    allCategories: List<Category>,
    selectedCategoryId: MutableState<Int>,
    isCategoryDropdownExpanded: MutableState<Boolean>,
    exposedDropdownMenuBox: ExposedDropdownMenuBoxScope
) {
    // Looks up the selected id on every recomposition. If no category in the list has that id, the
    // field shows "Select Category".
    val category = allCategories.firstOrNull { it.id == readSelectedCategoryId(selectedCategoryId) }
    val selectedCategoryName = category?.name ?: "Select Category"
    // The PrimaryNotEditable anchor ties the read-only field to the menu, so tapping the field
    // opens the menu through the box's onExpandedChange.
    val modifier = with(exposedDropdownMenuBox) { Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable).fillMaxWidth() }
    // Read-only field; the category is picked through the dropdown menu below.
    val onCategoryValueChange = remember { { it: String -> onTextIgnored(it) } }
    OutlinedTextField(
        value = selectedCategoryName,
        onValueChange = onCategoryValueChange,
        modifier = modifier,
        readOnly = true,
        label = { Text("Category") },
        trailingIcon = { CategoryTrailingIcon(isCategoryDropdownExpanded) }
    )
    // Reading the flag here makes the menu open and close as the shared state changes.
    val expanded = readIsCategoryDropdownExpanded(isCategoryDropdownExpanded)
    // A dismiss, such as a tap outside the menu, only closes the menu and leaves the selection
    // unchanged.
    val onDismissRequest = remember { { writeIsCategoryDropdownExpanded(isCategoryDropdownExpanded, false) } }
    exposedDropdownMenuBox.ExposedDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        content = {
            CategoryMenuItems(allCategories, selectedCategoryId, isCategoryDropdownExpanded, this)
        }
    )
}

// Upper-cases the first letter of a word when it is lower case; empty words are returned unchanged.
private fun titleCaseWord(word: String): CharSequence {
    // The takeIf guard keeps first() from throwing on the empty pieces that split produces. For
    // example, "tikka" becomes "Tikka", "1st" keeps its first character, and the rest of a word is
    // never lowered, so "tIKKA" becomes "TIKKA".
    return word.takeIf { it.isNotEmpty() }?.let {
        val firstChar = if (it.first().isLowerCase()) it.first().titlecase() else "${it.first()}"
        firstChar + it.substring(1)
    } ?: word
}

/**
 * These accessors only get or set MutableState.value. A read during composition, as in
 * NameSupportingText, is still tracked by the Compose snapshot system, so the caller recomposes
 * when the value changes.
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

fun writeIsProcessingSave(isProcessingSaveDelegate: MutableState<Boolean>, value: Boolean) {
    isProcessingSaveDelegate.value = value
}

/**
 * Flips the current value, so a closed menu opens and an open menu closes.
 */
private fun toggleCategoryDropdown(
    isCategoryDropdownExpandedDelegate: MutableState<Boolean>,
    expanded: Boolean
) {
    writeIsCategoryDropdownExpanded(
        isCategoryDropdownExpandedDelegate,
        !readIsCategoryDropdownExpanded(isCategoryDropdownExpandedDelegate)
    )
}

/**
 * Takes the text and discards it; it serves as onValueChange for the read-only category field.
 */
private fun onTextIgnored(text: String) {
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CategoryTrailingIcon(isCategoryDropdownExpandedDelegate: MutableState<Boolean>) {
    // The arrow icon follows the shared expanded flag, so it turns when the menu opens or closes.
    ExposedDropdownMenuDefaults.TrailingIcon(
        readIsCategoryDropdownExpanded(isCategoryDropdownExpandedDelegate)
    )
}

private fun chooseCategory(
    category: Category,
    selectedCategoryIdDelegate: MutableState<Int>,
    isCategoryDropdownExpandedDelegate: MutableState<Boolean>
) {
    // Both writes run in the same click handler, so the next frame shows the new category name
    // with the menu already closed.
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
    // Emits one menu row per category in list order. Each click lambda is remembered with the
    // category as key, so it captures its own category and not the last one in the loop.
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

@Composable
private fun NameSupportingText(name: MutableState<String>, nameTouched: MutableState<Boolean>) {
    // Uses the same condition as nameError in MenuItemFormContent, so the message and the red
    // outline appear and disappear together.
    if (readName(name).isBlank() && readNameTouched(nameTouched)) {
        Text(text = "Item name is required", color = MaterialTheme.colorScheme.error)
    }
}

@Composable
private fun PriceSupportingText(price: MutableState<String>, priceTouched: MutableState<Boolean>) {
    // Mirrors the price field's error condition; the text says "valid", but only blank text
    // triggers it.
    if (readPrice(price).isBlank() && readPriceTouched(priceTouched)) {
        Text(text = "Valid price is required", color = MaterialTheme.colorScheme.error)
    }
}

/**
 * Writes the value first and then the touched flag, the same order as the name field's inline
 * handler.
 */
private fun onNameInput(name: MutableState<String>, nameTouched: MutableState<Boolean>, it: String) {
    writeName(name, it)
    writeNameTouched(nameTouched, true)
}

/**
 * Unlike the inline price handler, this marks the price as touched even when the input fails the
 * pattern and is dropped.
 */
private fun onPriceInput(decimalRegex: Regex, price: MutableState<String>, priceTouched: MutableState<Boolean>, it: String) {
    if (decimalRegex.matches(it)) {
        writePrice(price, it)
    }
    writePriceTouched(priceTouched, true)
}

/**
 * Input that fails decimalRegex is dropped. The pattern also matches "", so clearing the field
 * still works.
 */
private fun onDiscountInput(decimalRegex: Regex, discountPrice: MutableState<String>, it: String) {
    if (decimalRegex.matches(it)) {
        writeDiscountPrice(discountPrice, it)
    }
}

/**
 * Accepts only digits: "2" is written, while "-1" and "1.5" are dropped and the old text stays.
 */
private fun onBogoBuyInput(integerRegex: Regex, bogoBuy: MutableState<String>, it: String) {
    if (integerRegex.matches(it)) {
        writeBogoBuy(bogoBuy, it)
    }
}

private fun onBogoGetInput(integerRegex: Regex, bogoGet: MutableState<String>, it: String) {
    if (integerRegex.matches(it)) {
        writeBogoGet(bogoGet, it)
    }
}

@Composable
private fun OfferToggleLabel(showOfferSection: MutableState<Boolean>, textButtonScope: RowScope) {
    // The label reads "Hide" while the section is open and "Add Offer" while it is closed.
    Text(if (showOfferSection.value) "Hide" else "Add Offer")
}

// Animated offer section of the menu item form: the discount price and the buy-X-get-Y counts.
@Composable
private fun OfferSectionContent(
    decimalRegex: Regex,
    discountPrice: MutableState<String>,
    integerRegex: Regex,
    bogoBuy: MutableState<String>,
    bogoGet: MutableState<String>,
    animatedVisibilityScope: AnimatedVisibilityScope
) {
    // The tint uses surfaceVariant at 30% alpha in the small shape. Padding comes after background
    // in the chain, so the tint also covers the padded area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
                MaterialTheme.shapes.small
            )
            .padding(8.dp),
    ) {
        // Reading through readDiscountPrice during composition makes this function recompose when
        // the discount changes.
        OutlinedTextField(
            value = readDiscountPrice(discountPrice),
            onValueChange = { onDiscountInput(decimalRegex, discountPrice, it) },
            label = { Text("Discount Price (OPTIONAL)") },
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // Both BOGO fields use weight 1f, so they split the row equally. weight is available
            // because they sit inside the Row's RowScope.
            OutlinedTextField(
                value = readBogoBuy(bogoBuy),
                onValueChange = { onBogoBuyInput(integerRegex, bogoBuy, it) },
                label = { Text("BOGO Buy (OPTIONAL)") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            OutlinedTextField(
                value = readBogoGet(bogoGet),
                onValueChange = { onBogoGetInput(integerRegex, bogoGet, it) },
                label = { Text("BOGO Get (OPTIONAL)") },
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        }
    }
}

@Composable
private fun TaxToggleLabel(showTaxSection: MutableState<Boolean>, textButtonScope: RowScope) {
    // The label reads "Hide" while the tax section is open and "Add Tax" while it is closed.
    Text(if (showTaxSection.value) "Hide" else "Add Tax")
}

// Animated section of the menu item form: the GST rate field with its tax-inclusive checkbox,
// and the parcel charge and parcel charge quantity fields.
@Composable
private fun AnimatedVisibilityScope.MenuItemFormFields(
    decimalRegex: Regex,
    gstRate: MutableState<String>,
    isGstInclusive: MutableState<Boolean>,
    parcelCharge: MutableState<String>,
    integerRegex: Regex,
    parcelChargeQty: MutableState<String>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
                shape = MaterialTheme.shapes.small
            )
            .padding(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The GST field takes 40% of the row width and the checkbox group the other 60%.
            OutlinedTextField(
                value = gstRate.value,
                modifier = Modifier.weight(0.4f),
                singleLine = true,
                label = { Text("GST Rate") },
                placeholder = { Text("5.0") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                onValueChange = { input ->
                    if (input.isEmpty() || input.matches(decimalRegex)) {
                        // Only text that matches decimalRegex is stored, for example "5" or
                        // "12.5"; "5%" is dropped.
                        gstRate.value = input
                    }
                }
            )

            Row(
                modifier = Modifier.weight(0.6f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The checkbox is ticked when tax is charged on top, i.e. not inclusive
                Checkbox(
                    checked = !isGstInclusive.value,
                    onCheckedChange = { isGstExclusive ->
                        isGstInclusive.value = !isGstExclusive
                    }
                )
                Text(
                    text = "Tax is Extra",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The parcel charge is checked against decimalRegex, so "10.5" is accepted even though
            // the keyboard type is Number.
            OutlinedTextField(
                value = parcelCharge.value,
                modifier = Modifier.weight(1f),
                label = { Text("Parcel Charge") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                onValueChange = { input ->
                    if (input.isEmpty() || input.matches(decimalRegex)) parcelCharge.value = input
                }
            )

            // The quantity is checked against integerRegex, so "2.5" is dropped whatever the
            // keyboard offers.
            OutlinedTextField(
                value = parcelChargeQty.value,
                onValueChange = { input ->
                    if (input.isEmpty() || input.matches(integerRegex)) parcelChargeQty.value = input
                },
                modifier = Modifier.weight(1f),
                label = { Text("Parcel Charge For Quantity") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
        }
    }
}

// Availability switch handler.
private fun onAvailabilityChanged(isAvailable: MutableState<Boolean>, value: Boolean) {
    // Stores the new checkbox value in the shared availability state.
    writeIsAvailable(isAvailable, value)
}

// Marks the form as saving, then runs the save in a coroutine on the given scope.
private fun saveMenuItem(
    scope: CoroutineScope,
    isProcessingSave: MutableState<Boolean>,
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
    isGstInclusive: MutableState<Boolean>
) {
    // The flag is set synchronously, before the coroutine starts, so the button shows the spinner
    // on the very next frame and a second tap sees the busy state. saveMenuItemForm receives the
    // same flag, so clearing it is left to that save.
    writeIsProcessingSave(isProcessingSave, true)
    // launch returns at once, so the click handler ends before the request is built. The save then
    // runs in the scope from rememberCoroutineScope and is cancelled if the form leaves
    // composition.
    scope.launch {
        saveMenuItemForm(
            menuItem, currentCategoryId, onUpdate, onCreate, name,
            showTaxSection, gstRate, price, showOfferSection, discountPrice,
            isAvailable, bogoBuy, bogoGet, selectedCategoryId, parcelCharge,
            parcelChargeQty, isGstInclusive, isProcessingSave
        )
    }
}

@Composable
private fun SaveButtonContent(menuItem: MenuItem?, isProcessingSave: MutableState<Boolean>, rowScope: RowScope) {
    if (isProcessingSave.value) {
        // The 20dp spinner is drawn in onPrimary so it shows against the filled button's container
        // colour.
        CircularProgressIndicator(
             modifier = Modifier.size(20.dp),
             strokeWidth = 2.dp,
             color = MaterialTheme.colorScheme.onPrimary
        )
    } else {
        // The label depends only on whether an item was passed in: "Save Changes" when editing,
        // "Add Item" when adding.
        Text(if (menuItem != null) "Save Changes" else "Add Item")
    }
}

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
    // Runs after title-casing, so the English name is derived from the normalized text and not
    // from the raw field.
    val englishTranslation = translateToEnglish(formattedNameOriginal)

    // For example, with the tax section shown and "18" entered, "18" is sent; with the section
    // shown but blank, or with the section hidden, "0.00" is sent.
    val finalGst = if (showTaxSection.value && gstRate.value.isNotBlank()) gstRate.value else "0.00"
    // With the offer section shown, "" becomes null and "49.5" is sent as "49.5".
    val discount = if (showOfferSection.value) discountPrice.value.ifBlank { null } else null
    // toIntOrNull turns "" into null and "3" into 3. Digit strings too large for an Int, such as
    // "99999999999", also become null.
    val bogoBuyCount = if (showOfferSection.value) bogoBuy.value.toIntOrNull() else null
    val bogoGetCount = if (showOfferSection.value) bogoGet.value.toIntOrNull() else null
    val parcelChargeValue = if (showTaxSection.value) parcelCharge.value.ifBlank { null } else null
    // Parsed the same way as the BOGO counts, so an empty or out-of-range quantity is sent as
    // null.
    val parcelQty = if (showTaxSection.value) parcelChargeQty.value.toIntOrNull() else null

    if (menuItem != null) {
        // The category is sent only when the selection differs from currentCategoryId: with a
        // current id of 3, choosing 3 sends null and choosing 5 sends 5. clearedFields collects
        // the keys whose values are null, in insertion order. With the offer section hidden and
        // both parcel fields filled, the set is discount_price, bogo_buy_quantity and
        // bogo_get_quantity.
        onUpdate(
            UpdateMenuItemRequest(
                name = formattedNameOriginal,
                englishName = englishTranslation,
                description = null,
                price = price.value,
                discountPrice = discount,
                isAvailable = isAvailable.value,
                bogoBuyQuantity = bogoBuyCount,
                bogoGetQuantity = bogoGetCount,
                category = selectedCategoryId.value.takeIf { it != currentCategoryId },
                parcelChargeAmount = parcelChargeValue,
                parcelChargePerQuantity = parcelQty,
                gstPercentage = finalGst,
                isGstInclusive = isGstInclusive.value,
                clearedFields = mapOf(
                    "discount_price" to discount, "bogo_buy_quantity" to bogoBuyCount, "bogo_get_quantity" to bogoGetCount,
                    "parcel_charge_amount" to parcelChargeValue, "parcel_charge_per_quantity" to parcelQty,
                ).filterValues { it == null }.keys,
            ),
        )
    } else {
        // The create request gets the same derived values but has no category or clearedFields
        // arguments, so blank optional fields are passed as plain nulls.
        onCreate(
            CreateMenuItemRequest(
                name = formattedNameOriginal,
                englishName = englishTranslation,
                description = null,
                price = price.value,
                discountPrice = discount,
                isAvailable = isAvailable.value,
                bogoBuyQuantity = bogoBuyCount,
                bogoGetQuantity = bogoGetCount,
                parcelChargeAmount = parcelChargeValue,
                parcelChargePerQuantity = parcelQty,
                gstPercentage = finalGst,
                isGstInclusive = isGstInclusive.value,
            ),
        )
    }

    // Runs after onUpdate or onCreate returns. Both are plain functions, so the flag clears as
    // soon as they return, and the save button is enabled again and shows its label.
    isProcessingSave.value = false
}
