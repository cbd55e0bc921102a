/*
 * Draws one selectable catalog row: a checkbox, a coloured dot for the item type, the name, and a
 * price field. The row keeps no state of its own. Toggling and price edits both go straight to
 * MenuBuilderViewModel, which updates the data and decides the new values. The price field is
 * enabled only while the item is checked. Its text is currentPrice truncated to a whole number, so
 * 99.75 shows as "99". Raw typed text goes to updateItemPrice, keyed by item.name.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selrerex.admin.ui.viewmodels.MenuBuilderViewModel

/**
 * The caller passes in isChecked and currentPrice, so the row changes only after the caller
 * recomposes it with values read back from viewModel.
 */
@Composable
internal fun CatalogItemRow(
    isChecked: Boolean,
    viewModel: MenuBuilderViewModel,
    item: com.selrerex.admin.data.local.CatalogItem,
    currentPrice: Double
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checked value given to the callback is ignored. toggleItem receives the whole item
        // and works out the resulting selection itself.
        Checkbox(
            checked = isChecked,
            onCheckedChange = {
                viewModel.toggleItem(
                    item
                )
            }
        )
        // Only the exact lowercase strings "veg" and "non-veg" get green and red. Any other type
        // value falls through to orange.
        val typeColor =
            if (item.type == "veg") {
                Color(0XFF4CAF50)
            } else if (item.type == "non-veg") {
                Color(0XFFF44336)
            } else {
                Color(
                    0XFFFF9800
                )
            }
        Box(
            modifier =
                Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(typeColor)
                    .padding(end = 8.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // weight(1f) gives the name whatever width is left after the checkbox, dot, spacer and
        // 120dp price field.
        Text(
            text = item.name,
            modifier =
                Modifier.weight(
                    1f
                ),
            fontWeight =
                if (isChecked) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                },
            style =
                MaterialTheme.typography
                    .titleMedium
        )

        // Price Field
        OutlinedTextField(
            value =
                currentPrice.toInt()
                    .toString(),
            onValueChange = {
                viewModel.updateItemPrice(
                    item.name,
                    it
                )
            },
            modifier =
                Modifier.width(120.dp),
            label = { Text("Price") },
            singleLine = true,
            enabled = isChecked,
            keyboardOptions =
                KeyboardOptions(
                    keyboardType =
                        KeyboardType
                            .Number
                )
        )
    }
}
