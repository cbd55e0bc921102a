package com.selrerex.admin.ui.viewmodels

import kotlinx.coroutines.flow.update

/**
 * Never returns while the distribution flow stays open, so a caller awaiting it blocks; every new
 * emission overwrites categorySales wholesale.
 */
suspend fun ReportsViewModel.loadCategorySales(startDate: String, endDate: String) {
    orderDao.getCategoryRevenueDistribution(restaurantId, startDate, endDate).collect { dist ->
        _uiState.update { it.copy(categorySales = dist) }
    }
}
