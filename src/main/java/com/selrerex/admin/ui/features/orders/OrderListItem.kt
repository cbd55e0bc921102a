/*
 * Holds a private composable that draws the fixed text "Counter" in the small label style, padded
 * 4dp horizontally and 2dp vertically.
 */
package com.selrerex.admin.ui.features.orders

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The onSecondaryContainer colour role is meant for content placed on a secondaryContainer
 * background.
 */
private val counterLabel: @Composable () -> Unit = { Text("Counter", modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSecondaryContainer) }
