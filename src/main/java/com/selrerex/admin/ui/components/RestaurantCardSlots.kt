/*
 * Supplies two fixed composable bodies for a restaurant card: a vertical three-dot options icon
 * and a red delete label.
 */
package com.selrerex.admin.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Holder for the @Composable lambdas hoisted out of [RestaurantCard]:
// two stateless icon/text bodies.
internal object RestaurantCardSlots {
    /**
     * The content description gives screen readers a spoken name for an icon that has no visible
     * text.
     */
    internal val optionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.MoreVert,
            contentDescription = "Restaurant Options",
        )
    }

    /**
     * The error color is read from MaterialTheme when this runs, so it follows whatever theme
     * encloses the caller.
     */
    internal val deleteLabel: @Composable () -> Unit = {
        Text("Delete Restaurant", color = MaterialTheme.colorScheme.error)
    }
}
