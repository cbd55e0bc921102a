package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

@Composable
internal fun MenuItemForm(
    menuItem: MenuItem? = null,
    categories: List<String>,
    isSaving: Boolean = false,
    modifierGroups: List<ModifierGroup> = emptyList(),
    onSave: (MenuItem) -> Unit,
    onCancel: () -> Unit
) {
    // Every field is kept as text and seeded from menuItem only on first composition; a different
    // menuItem passed later leaves these values unchanged.
    var gstRate by remember { mutableStateOf(menuItem?.tax?.toString() ?: "") }
    var isGstInclusive by remember { mutableStateOf(menuItem?.isGstInclusive ?: false) }
    // New items default to a parcel charge of "0" and a quantity of "1" rather than empty text,
    // unlike GST, discount and BOGO, which start blank.
    var parcelCharge by remember { mutableStateOf(menuItem?.parcelCharge?.toString() ?: "0") }
    var parcelChargeQty by remember { mutableStateOf(menuItem?.parcelChargeQty?.toString() ?: "1") }
    // The tax section opens on first show only when the stored rate parses above zero; an empty or
    // "0" rate starts it collapsed. Because this is remembered, later edits to gstRate do not
    // reopen or close it.
    var showTaxSection by remember { mutableStateOf((gstRate.toDoubleOrNull() ?: 0.0) > 0) }

    var discountPrice by remember { mutableStateOf(menuItem?.discountPrice?.toString() ?: "") }
    var bogoBuy by remember { mutableStateOf(menuItem?.bogoBuy?.toString() ?: "") }
    var bogoGet by remember { mutableStateOf(menuItem?.bogoGet?.toString() ?: "") }
    // Starts false and nothing here sets it true, so the discount and BOGO fields stay hidden.
    var showDiscountDetails by remember { mutableStateOf(false) }

    val integerRegex = remember { Regex("[0-9]*") }
    val decimalRegex = remember { Regex("[0-9]*\\.?[0-9]*") }
    androidx.compose.animation.AnimatedVisibility(showDiscountDetails) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
                    MaterialTheme.shapes.small
                )
                .padding(8.dp),
        ) {
            OutlinedTextField(
                value = discountPrice,
                onValueChange = { if (decimalRegex.matches(it)) discountPrice = it },
                label = { Text("Discount Price (OPTIONAL)") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {

                OutlinedTextField(
                    value = bogoBuy,
                    onValueChange = { if (integerRegex.matches(it)) bogoBuy = it },
                    label = { Text("BOGO Buy (OPTIONAL)") },
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                OutlinedTextField(
                    value = bogoGet,
                    onValueChange = { if (integerRegex.matches(it)) bogoGet = it },
                    label = { Text("BOGO Get (OPTIONAL)") },
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }

    // Hiding the section only collapses it; the GST, parcel charge and quantity values stay in
    // state.
    TextButton(onClick = { showTaxSection = !showTaxSection }) {
        Text(if (showTaxSection) "Hide" else "Add Tax")
    }

    androidx.compose.animation.AnimatedVisibility(showTaxSection) {


        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
                    MaterialTheme.shapes.small
                )
                .padding(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                OutlinedTextField(
                    value = gstRate,
                    onValueChange = { if (decimalRegex.matches(it)) gstRate = it },
                    label = { Text("GST (%)") },
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
                // The switch is on when GST is exclusive, so its state is the inverse of isGstInclusive
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Exclusive", style = MaterialTheme.typography.labelLarge)
                    // The switch is bound to the negation, so toggling it on stores isGstInclusive
                    // = false; a new item starts with the switch on.
                    Switch(checked = !isGstInclusive, onCheckedChange = { isGstInclusive = !it })
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = parcelCharge,
                    onValueChange = { if (decimalRegex.matches(it)) parcelCharge = it },
                    label = { Text("Parcel Charge") },
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                )
                OutlinedTextField(
                    value = parcelChargeQty,
                    onValueChange = { if (integerRegex.matches(it)) parcelChargeQty = it },
                    label = { Text("Parcel Qty") },
                    modifier = Modifier.weight(1f),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }
    }


}
