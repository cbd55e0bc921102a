/*
 * Holds one immutable snapshot of the reports screen: the chosen period, sales reports for today,
 * yesterday and a custom range, four chart lists, a loading flag per report and an optional error
 * message.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.db.dao.CategorySales
import com.selrerex.admin.data.local.db.dao.DailySales
import com.selrerex.admin.data.local.db.dao.HourlySales
import com.selrerex.admin.data.local.db.dao.ProductSales
import com.selrerex.admin.network.SalesReport

/**
 * Every field has a default, so ReportsUiState() starts at period "TODAY" with no reports, empty
 * lists, nothing loading and no error; all properties are val, so any change means a new instance,
 * such as one made by copy().
 */
data class ReportsUiState(
    val selectedPeriod: String = "TODAY",
    val todaysSales: SalesReport? = null,
    val yesterdaysSales: SalesReport? = null,
    val customRangeSales: SalesReport? = null,
    val dailyTrend: List<DailySales> = emptyList(),
    val hourlyTraffic: List<HourlySales> = emptyList(),
    val topProducts: List<ProductSales> = emptyList(),
    val categoryRevenue: List<CategorySales> = emptyList(),
    val isLoadingToday: Boolean = false,
    val isLoadingYesterday: Boolean = false,
    val isLoadingCustom: Boolean = false,
    val error: String? = null
)
