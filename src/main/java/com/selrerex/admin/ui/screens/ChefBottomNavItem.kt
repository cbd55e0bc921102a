/*
 * Holds a chef bottom navigation entry's displayed title and vector icon as a value type.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class ChefBottomNavItem(
    val title: String,
    val icon: ImageVector
)
