package com.selrerex.admin.ui.theme

import androidx.compose.ui.graphics.Color

// The "active" and "open" green of the app's badges.
val darkGreen = Color(0xFF1B5E20)
