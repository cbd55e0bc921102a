package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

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
    // The 30% alpha tint and small shape group these fields visually. The 8dp inner padding keeps
    // the text fields off the tinted edge.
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
            OutlinedTextField(
                value = gstRate.value,
                modifier = Modifier.weight(0.4f),
                singleLine = true,
                label = { Text("GST Rate") },
                placeholder = { Text("5.0") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                onValueChange = { input ->
                    if (input.isEmpty() || input.matches(decimalRegex)) {
                        // A rejected keystroke leaves the state unchanged, so the field keeps
                        // showing its last accepted text. An empty string is let through
                        // separately so the user can clear the field, even when decimalRegex would
                        // not match an empty string.
                        gstRate.value = input
                    }
                }
            )

            // The weights 0.4 and 0.6 split the row's width after the 8dp spacing. The GST field
            // gets 40% and the checkbox with its label gets 60%.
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
                // This label describes the checked state, which is the inverse of isGstInclusive.
                Text(
                    text = "Tax is Extra",
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }

        // This spacer keeps the parcel row 8dp below the GST row, matching the horizontal gap.
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The two parcel fields share the row equally with weight 1f each.
            OutlinedTextField(
                value = parcelCharge.value,
                modifier = Modifier.weight(1f),
                label = { Text("Parcel Charge") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                onValueChange = { input ->
                    if (input.isEmpty() || input.matches(decimalRegex)) parcelCharge.value = input
                }
            )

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
