package com.selrerex.admin.data.local.db.dao

/**
 * Data class representing aggregated product sales
 */
data class ProductSales(
    val name: String,
    val revenue: Double,
    val totalQuantity: Int
)
