/*
 * Draws one restaurant as a clickable card: tapping the body navigates, and the overflow menu
 * raises a delete request. Each card keeps its own menu open state with remember. The icon and the
 * menu label come from the shared RestaurantCardSlots lambdas. The card never deletes anything
 * itself; it only calls onDeleteRequest after closing its menu.
 */
package com.selrerex.admin.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrerex.admin.network.Restaurant

/**
 * One restaurant of the owner's dashboard: name, address, phone and whether it is open. A click
 * opens it; the options menu asks for its deletion through [onDeleteRequest].
 */
@Composable
fun RestaurantCard(
    restaurant: Restaurant,
    onDeleteRequest: () -> Unit,
    onNavigate: () -> Unit
) {
    // Local to this card, so opening one card's menu leaves every other card's menu closed.
    var menuExpanded by remember { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onNavigate)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                Text(restaurant.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                // Address and phone lines are skipped when null or blank, so an empty string
                // leaves no blank line.
                restaurant.address?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                restaurant.phoneNumber?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                Spacer(Modifier.height(8.dp))
                // Status reads OPEN in a fixed green or CLOSED in the theme's error color, based
                // on isOpen alone.
                Text(
                    if (restaurant.isOpen) "OPEN" else "CLOSED",
                    color = if (restaurant.isOpen) Color(0xFF16A34A) else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold
                )
            }
            // The Box wraps the button so the DropdownMenu is anchored to it rather than to the
            // whole row.
            Box {
                IconButton(onClick = { menuExpanded = true }, content = RestaurantCardSlots.optionsIcon)
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    // The menu is closed before onDeleteRequest runs, so it is not left open
                    // behind whatever the caller shows next.
                    DropdownMenuItem(
                        text = RestaurantCardSlots.deleteLabel,
                        onClick = {
                            menuExpanded = false
                            onDeleteRequest()
                        }
                    )
                }
            }
        }
    }
}
