package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.SalesReport
import com.selrerex.admin.ui.utils.triggerReportDownload
import io.ktor.util.date.GMTDate
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportsViewModel(
    private val restaurantId: String,
    private val apiClient: SelreRexApiClient,
    private val orderDao: OrderDao
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReportsUiState())
    val uiState: StateFlow<ReportsUiState> = _uiState.asStateFlow()

    private var localDbJob: Job? = null

    // Initial fetch from backend to populate Today/Yesterday
    fun loadInitialReports() {
        val todayStr = getFormattedDate(0)
        val yesterdayStr = getFormattedDate(-1)

        // A report already loaded is not fetched again, so calling this a second time only
        // restarts the local observations.
        if (_uiState.value.todaysSales == null) fetchNetworkReport(todayStr, todayStr, "TODAY")
        if (_uiState.value.yesterdaysSales == null) fetchNetworkReport(yesterdayStr, yesterdayStr, "YESTERDAY")

        // Start observing local reactive DB for the default view (today)
        selectPeriod("TODAY", todayStr, todayStr)
    }

    // Switches the selected period and restarts the local DB observations for it
    fun selectPeriod(period: String, startDate: String, endDate: String) {
        _uiState.update { it.copy(selectedPeriod = period) }

        // Cancelling the parent job also stops all four child collectors, so flows for the old
        // period never overwrite the new period's state.
        localDbJob?.cancel() // Cancel previous DB observations
        localDbJob = viewModelScope.launch {
            // Observe local DB for reactive Daily Sales
            launch {
                orderDao.getDailySalesTrend(restaurantId, startDate).collect { daily ->
                    _uiState.update { state -> state.copy(dailyTrend = daily) }
                }
            }
            // Observe local DB for reactive Hourly Sales
            launch {
                orderDao.getHourlySalesTrend(restaurantId, startDate, endDate).collect { hourly ->
                    _uiState.update { state -> state.copy(hourlyTraffic = hourly) }
                }
            }
            // Observe local DB for reactive Product Sales
            launch { loadTopProducts(startDate, endDate) }
            // Observe local DB for the revenue by category
            launch { loadCategorySales(startDate, endDate) }
        }
    }

    // Fetches a custom date range from the backend
    fun fetchCustomDateRange(startDate: String, endDate: String) {
        // isLoadingCustom stays true until the CUSTOM fetch ends, whether it succeeds or fails.
        _uiState.update { it.copy(isLoadingCustom = true, error = null) }

        // 1. Fetch summary from the server for the custom date range
        fetchNetworkReport(startDate, endDate, "CUSTOM")

        // 2. Observe the local DB for the custom range
        selectPeriod("CUSTOM", startDate, endDate)
    }

    private fun fetchNetworkReport(startDate: String, endDate: String, type: String) {
        viewModelScope.launch {
            try {
                val report = apiClient.getSalesReport(restaurantId, startDate, endDate)
                // update applies the change atomically, so the TODAY and YESTERDAY fetches running
                // at once cannot lose each other's fields.
                _uiState.update { state ->
                    when (type) {
                        "TODAY" -> state.copy(todaysSales = report, isLoadingToday = false)
                        "YESTERDAY" -> state.copy(yesterdaysSales = report, isLoadingYesterday = false)
                        else -> state.copy(customRangeSales = report, isLoadingCustom = false)
                    }
                }
            } catch (e: Exception) {
                // A failed fetch stops its period's spinner and clears its figures, so the previous
                // range's figures never stand in for the failed one.
                _uiState.update { state ->
                    when (type) {
                        "TODAY" -> state.copy(todaysSales = null, isLoadingToday = false, error = e.message)
                        "YESTERDAY" -> state.copy(yesterdaysSales = null, isLoadingYesterday = false, error = e.message)
                        else -> state.copy(customRangeSales = null, isLoadingCustom = false, error = e.message)
                    }
                }
            }
        }
    }

    fun onDownloadReportClicked(report: SalesReport?, format: String) {
        // A report that has not loaded yet yields no download.
        if (report == null) return
        try {
            triggerReportDownload(
                restaurantId = restaurantId,
                startDate = report.startDate,
                endDate = report.endDate,
                format = format.lowercase()
            )
        } catch (e: Exception) { println("Download Error: ${e.message}") }
    }

    private fun getFormattedDate(offsetDays: Int): String {
        // The day follows the GMT calendar, as the backend's dates do; stepping back from the 1st
        // lands on the last day of the month before, e.g. "2024-02-29".
        return java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(offsetDays.toLong()).toString()
    }

    /**
     * Suspends until the collecting coroutine is cancelled, since collect on a flow only returns when
     * the flow completes; each emission replaces topProducts.
     */
    private suspend fun loadTopProducts(startDate: String, endDate: String) {
        orderDao.getTopProductsByRevenue(restaurantId, startDate, endDate, 10).collect { top ->
            _uiState.update { it.copy(topProducts = top) }
        }
    }

    /**
     * Never returns while the distribution flow stays open; every new emission overwrites
     * categoryRevenue wholesale.
     */
    private suspend fun loadCategorySales(startDate: String, endDate: String) {
        orderDao.getCategoryRevenueDistribution(restaurantId, startDate, endDate).collect { dist ->
            _uiState.update { it.copy(categoryRevenue = dist) }
        }
    }
}
