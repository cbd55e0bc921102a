/*
 * Query result row pairing a date string with a sales total.
 */
package com.selrerex.admin.data.local.db.dao

data class DailySales(
    val date: String,
    val totalSales: Double
)
