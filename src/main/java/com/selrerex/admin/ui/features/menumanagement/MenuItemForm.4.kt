package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selrerex.admin.network.MenuItem
import kotlinx.coroutines.CoroutineScope

// Card body of the menu item form: name and price fields, the offers and taxes sections,
// the availability checkbox and the action buttons.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ColumnScope.MenuItemFormContent(
    item: MenuItem?,
    categories: List<MenuCategory>,
    name: MutableState<String>,
    decimalRegex: Regex,
    price: MutableState<String>,
    isCategoryDropdownExpanded: MutableState<Boolean>,
    selectedCategoryId: MutableState<Int?>,
    nameTouched: MutableState<Boolean>,
    priceTouched: MutableState<Boolean>,
    showOfferSection: MutableState<Boolean>,
    discountPrice: MutableState<String>,
    integerRegex: Regex,
    bogoBuy: MutableState<String?>,
    bogoGet: MutableState<String?>,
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
    onUpdate: (MenuItem) -> Unit,
    onCreate: (MenuItem) -> Unit,
    isProcessingSave: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = if (item != null) "Edit ${item.name}" else "Add New Item",
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The category picker appears only when editing an existing item and there is at least one
        // category to move it to; new items are saved under currentCategoryId.
        if (item != null && categories.isNotEmpty()) {
            ExposedDropdownMenuBox(
                expanded = isCategoryDropdownExpanded.value,
                onExpandedChange = remember<(Boolean) -> Unit> {
                    { expanded ->
                        isCategoryDropdownExpanded.value = expanded
                    }
                }
            ) {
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
        // The blank error shows only after the first edit, so an empty Add form does not open
        // already in an error state.
        val nameError = nameValue.isBlank() && nameTouched.value
        OutlinedTextField(
            value = nameValue,
            onValueChange = remember(name) {
                { value: String ->
                    name.value = value
                    // Any edit marks the field touched, including one that clears it, which is
                    // what makes the blank error appear.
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
        // A value typed and then cleared counts as blank here, and the error shows because
        // priceTouched is already true.
        val priceError = priceValue.isBlank() && priceTouched.value

        OutlinedTextField(
            value = priceValue,
            onValueChange = remember(decimalRegex, price) {
                { value: String ->
                    if (value.isEmpty() || value.matches(decimalRegex)) {
                        price.value = value
                        // Touched is set only on an accepted change, so a rejected keystroke on a
                        // pristine field does not show the blank-price error.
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
            // This remember has no keys and captures showOfferSection from the first composition;
            // that is correct only as long as the same MutableState is passed on every
            // recomposition.
            TextButton(onClick = remember {
                {
                    showOfferSection.value = !showOfferSection.value
                }
            }) {
                OfferToggleLabel(showOfferSection, this)
            }
        }
        // The section stays collapsed by default for new forms. Its fields keep their values while
        // hidden, and saveMenuItem receives showOfferSection to decide whether they apply.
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
            // This remember has no keys and captures showTaxSection from the first composition, so
            // the same MutableState must be passed on every recomposition.
            TextButton(onClick = remember {
                {
                    showTaxSection.value = !showTaxSection.value
                }
            }) {
                TaxToggleLabel(showTaxSection, this)
            }
        }
        // Hidden tax fields keep their values; saveMenuItem receives showTaxSection to decide
        // whether they apply.
        AnimatedVisibility(visible = showTaxSection.value) {
            TaxSectionContent(
                decimalRegex,
                gstRate,
                isGstInclusive,
                parcelCharge,
                integerRegex,
                parcelChargeQty,
                this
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
            // Delete is offered only for an existing item, since a new one has nothing on the
            // server to remove.
            if (item != null) {
                OutlinedButton(
                    onClick = onDelete,
                    content = { Text("Delete") }
                )
            } else {
                // With no Delete button, this weighted spacer pushes Cancel and Save to the right
                // edge, matching the edit layout.
                Spacer(Modifier.weight(1f))
            }
            Row {
                TextButton(
                    onClick = onCancel, content = { Text("Cancel") },
                    modifier = Modifier.padding(end = 8.dp)
                )
                // The remember keys list every state and callback that saveMenuItem reads except
                // isProcessingSave, showTaxSection and showOfferSection, which are MutableState
                // objects read at click time, so their current values are still seen. A key change
                // rebuilds the lambda so a new item, scope or callback is never captured stale.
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
                    SaveButtonContent(item, isProcessingSave, this)
                }
            }
        }
    }
}
