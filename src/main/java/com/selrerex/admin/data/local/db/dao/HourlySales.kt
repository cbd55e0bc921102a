/*
 * Query result row giving an hour with sales and order totals.
 */
package com.selrerex.admin.data.local.db.dao

data class HourlySales(
    val hour: Int,
    val totalSales: Double,
    val totalOrders: Int
)
