/*
 * Query result row pairing a category name with a revenue amount.
 */
package com.selrerex.admin.data.local.db.dao

data class CategorySales(
    val categoryName: String,
    val revenue: Double
)
