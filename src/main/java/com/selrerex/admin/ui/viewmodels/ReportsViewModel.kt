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
                    _uiState.update { state -> state.copy(dailySales = daily) }
                }
            }
            // Observe local DB for reactive Hourly Sales
            launch {
                orderDao.getHourlySalesTrend(restaurantId, startDate, endDate).collect { hourly ->
                    _uiState.update { state -> state.copy(hourlySales = hourly) }
                }
            }
            // Observe local DB for reactive Product Sales
            launch {
                orderDao.getProductSales(restaurantId, startDate, endDate).collect { products ->
                    _uiState.update { state -> state.copy(productSales = products) }
                }
            }
            // Observe local DB for the sales summary
            launch {
                orderDao.getSalesSummary(restaurantId, startDate, endDate).collect { summary ->
                    _uiState.update { state -> state.copy(salesSummary = summary) }
                }
            }
        }
    }

    // Fetches a custom date range from the backend
    fun fetchCustomDateRange(startDate: String, endDate: String) {
        // isCustomRange stays true until the CUSTOM fetch succeeds and clears it; a failed fetch
        // leaves it true.
        _uiState.update { it.copy(isCustomRange = true, error = null) }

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
                        "TODAY" -> state.copy(todaysSales = report, isTodayLoading = false)
                        "YESTERDAY" -> state.copy(yesterdaysSales = report, isYesterdayLoading = false)
                        else -> state.copy(customSales = report, isCustomRange = false)
                    }
                }
            } catch (e: Exception) { _uiState.update { it.copy(error = e.message) } }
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
        // GMTDate with no argument is the current instant in GMT, so "today" follows the GMT
        // calendar day, not the device's zone.
        val date = GMTDate()
        val year = date.year
        val month = (date.month.ordinal + 1).toString().padStart(2, '0')
        // The day is shifted without touching the month or year and never goes below 1, so an
        // offset of -1 on the 1st gives the 1st again, e.g. "2024-03-01".
        val day = (date.dayOfMonth + offsetDays).coerceAtLeast(1).toString().padStart(2, '0')
        return "$year-$month-$day"
    }
}
