/*
 * Pairs a bottom navigation entry's displayed title with its vector icon as a value type.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavigationItem(
    val title: String,
    val icon: ImageVector
)
