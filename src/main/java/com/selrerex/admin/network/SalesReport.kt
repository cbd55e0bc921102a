package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The backend's sales summary of a date range (both ends inclusive, YYYY-MM-DD); amounts are
 * numeric strings.
 */
@Serializable
data class SalesReport(
    @SerialName("start_date") val startDate: String,
    @SerialName("end_date") val endDate: String,
    @SerialName("total_sales") val totalSales: String = "0.00",
    @SerialName("total_orders") val totalOrders: Int = 0,
    @SerialName("average_order_value") val averageOrderValue: String = "0.00"
)
