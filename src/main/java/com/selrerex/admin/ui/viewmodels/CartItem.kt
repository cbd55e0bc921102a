package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.network.MenuItem

// ==========================================
// 1. DATA MODELS & STATES
// ==========================================

data class CartItem(val menuItem: MenuItem, val quantity: Int)
