/*
 * Covers counter sales, receipt printing and the reports screens. Counter tests fill carts in
 * CounterViewModel, place orders and read the receipts the test printer collected, where the
 * second line of each receipt holds the token. One test stops the backend to force the offline
 * path and then checks the later upload. Report tests seed completed orders through
 * completedSales, which also refreshes the local menu and order caches, and then read
 * ReportsViewModel state or download files. All prices come from openShop's default menu: Tea
 * 20.00 and Samosa 15.00.
 */
package com.selrerex.admin

import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.repository.MenuRepository
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.network.BatchSyncRequest
import com.selrerex.admin.network.CounterOrderItemRequest
import com.selrerex.admin.network.CounterOrderRequest
import com.selrerex.admin.network.OfflineOrderItemPayload
import com.selrerex.admin.network.OfflineOrderPayload
import com.selrerex.admin.network.OrderStatusUpdateRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.CounterViewModel
import com.selrerex.admin.ui.viewmodels.ReportsViewModel
import com.selrerex.admin.di.DesktopPrinterService
import com.selrerex.admin.platform.PrinterService
import com.selrerex.admin.ui.utils.downloadReportFile
import com.selrerex.admin.ui.viewmodels.PrinterViewModel
import java.io.File
import java.nio.file.Files
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

class CounterReportsTest : AppTest() {

    @Test
    fun `two carts placed one after the other get consecutive tokens and both receipts print`() {
        val shop = openShop()
        val counter = keep(get<CounterViewModel>())
        counter.addToCart(shop.items[0])
        // Two carts now exist: the first holds one Tea, and the second, active one gets two
        // Samosas, so its total is 2 × 15.00 = 30.00.
        counter.addNewCart()
        counter.addToCart(shop.items[1])
        counter.addToCart(shop.items[1])
        assertEquals(2, counter.uiState.value.carts.size)

        // The first cart is made active so it is placed first. Placing it removes it, which leaves
        // the Samosa cart for the next call.
        counter.setActiveCart(counter.uiState.value.carts[0].id)
        counter.placeOrderAndPrint(shop.restaurant)
        await("the first order") { counter.uiState.value.lastPrintedOrder != null && !counter.uiState.value.isPlacingOrder }
        val first = counter.uiState.value.lastPrintedOrder!!
        assertEquals(1, counter.uiState.value.carts.size)
        counter.placeOrderAndPrint(shop.restaurant)
        // Waits for a change of order id, because lastPrintedOrder is already set from the first
        // sale.
        await("the second order") { counter.uiState.value.lastPrintedOrder?.id != first.id }
        val second = counter.uiState.value.lastPrintedOrder!!

        assertEquals(first.tokenNumber!! + 1, second.tokenNumber)
        assertEquals("30.00", second.totalAmount)
        assertEquals(listOf("Token: ${first.tokenNumber}", "Token: ${second.tokenNumber}"), printer.printed.map { it.lines()[1] })
    }

    @Test
    fun `with the backend stopped two counter sales are kept offline under consecutive tokens and uploaded later`() {
        val shop = openShop()
        val counter = keep(get<CounterViewModel>())
        // One order is placed online and pulled into the local cache, so token 1 is taken before
        // the backend goes down and the offline sales continue at 2 and 3.
        runBlocking { get<SelreRexApiClient>().createCounterOrder(shop.id, CounterOrderRequest(listOf(CounterOrderItemRequest(shop.items[0].id, 1)))) }
        runBlocking { get<OrderRepository> { parametersOf(shop.id) }.refreshOrders() }
        backend.stop()
        try {
            counter.addToCart(shop.items[0])
            counter.addToCart(shop.items[1])
            counter.placeOrderAndPrint(shop.restaurant)
            await("the first offline receipt") { printer.printed.size == 1 && !counter.uiState.value.isPlacingOrder }
            counter.addToCart(shop.items[1])
            counter.placeOrderAndPrint(shop.restaurant)
            await("the second offline receipt") { printer.printed.size == 2 && !counter.uiState.value.isPlacingOrder }
        } finally {
            // Restarted in finally so the backend is back even if one of the waits fails.
            backend.restart()
        }
        assertEquals(listOf("Token: 2", "Token: 3"), printer.printed.map { it.lines()[1] })
        assertEquals(3, counter.uiState.value.lastPrintedOrder!!.tokenNumber)
        // Both offline sales stay in the unsynced table until the next refresh uploads them.
        assertEquals(2, runBlocking { get<OrderDao>().getUnsyncedOfflineOrders(shop.id) }.size)
        counter.refreshOrders(shop.id)
        // Three server orders for the shop: the one placed online plus the two uploaded sales.
        await("the upload") { synchronized(backend.store.lock) { backend.store.orders.values.count { it.restaurantId == shop.id } == 3 } }
        // Uploaded orders carry a localId, which sets them apart from the order placed online.
        val uploaded = synchronized(backend.store.lock) { backend.store.orders.values.filter { it.restaurantId == shop.id && it.localId != null }.sortedBy { it.tokenNumber } }
        assertEquals(listOf(2, 3), uploaded.map { it.tokenNumber })
        // The first offline cart held Tea and then Samosa, and the uploaded items keep that order.
        assertEquals(listOf("Tea", "Samosa"), uploaded[0].items.map { it.nameAtOrder })
        // Once uploaded, the offline copies are removed from the local table.
        await("the local copy to go") { runBlocking { get<OrderDao>().getUnsyncedOfflineOrders(shop.id) }.isEmpty() }
    }

    /** Counter sales that the kitchen has completed, then the local cache refreshed as the app does. */
    private fun completedSales(shop: Shop, vararg lines: List<Pair<Int, Int>>) = runBlocking {
        val api = get<SelreRexApiClient>()
        // The shop's "Completed" status is looked up by name, because its id is known only to the
        // backend.
        val completed = api.getOrderStatuses(shop.id).first { it.name == "Completed" }
        // Each vararg list is one order of (item index, quantity) pairs. For example, listOf(0 to
        // 1, 1 to 2) is one Tea and two Samosas, 20 + 30 = 50.00.
        lines.forEach { line ->
            val order = api.createCounterOrder(shop.id, CounterOrderRequest(line.map { (index, quantity) -> CounterOrderItemRequest(shop.items[index].id, quantity) }))
            api.updateOrderStatus(order.id, OrderStatusUpdateRequest(completed.id))
        }
        // Both caches are refreshed so view models reading the local database see the new orders
        // and the menu they refer to.
        get<MenuRepository> { parametersOf(shop.id) }.refreshMenu()
        get<OrderRepository> { parametersOf(shop.id) }.refreshOrders()
    }

    @Test
    fun `a day with three orders shows their total, top products and category revenue`() {
        val shop = openShop()
        // Three orders: 2 Tea = 40, 1 Samosa = 15, and 1 Tea + 2 Samosa = 50, together 105.00. Tea
        // earns 40 + 20 = 60 and Samosa 15 + 30 = 45, all in the one Snacks category.
        completedSales(shop, listOf(0 to 2), listOf(1 to 1), listOf(0 to 1, 1 to 2))
        val reports = keep(get<ReportsViewModel> { parametersOf(shop.id) })
        reports.loadInitialReports()
        await("today's figures") { reports.uiState.value.todaysSales != null && reports.uiState.value.topProducts.size == 2 && reports.uiState.value.categoryRevenue.isNotEmpty() }
        val state = reports.uiState.value
        assertEquals("105.00", state.todaysSales!!.totalSales)
        assertEquals(3, state.todaysSales!!.totalOrders)
        assertEquals(listOf("Tea" to 60.0, "Samosa" to 45.0), state.topProducts.map { it.name to it.revenue })
        assertEquals(listOf("Snacks" to 105.0), state.categoryRevenue.map { it.categoryName to it.revenue })
        // All three orders fall on today, so the trend holds a single day.
        assertEquals(105.0, state.dailyTrend.single().totalSales)
    }

    @Test
    fun `the console printer is offered and chosen, and a sale prints with it`() {
        val addresses = mutableListOf<String>()
        val console = DesktopPrinterService()
        // Replaces the printer service with one that delegates every call to the desktop service
        // but records each address a receipt is sent to.
        loadKoinModules(module {
            single<PrinterService> {
                object : PrinterService by console {
                    override suspend fun printReceipt(printerAddress: String, receiptText: String): Boolean {
                        synchronized(addresses) { addresses.add(printerAddress) }
                        return console.printReceipt(printerAddress, receiptText)
                    }
                }
            }
        })
        val shop = openShop()
        val printers = keep(get<PrinterViewModel>())
        // The desktop service is expected to offer exactly one device, the console, whose address
        // is "CONSOLE".
        printers.fetchUsbDevices()
        await("the console printer") { printers.uiState.value.usbDevices.isNotEmpty() }
        printers.saveSelectedUsbPrinter(printers.uiState.value.usbDevices.single())
        await("the choice") { printers.uiState.value.selectedPrinterAddress == "CONSOLE" }

        val counter = keep(get<CounterViewModel>())
        counter.addToCart(shop.items[0])
        counter.placeOrderAndPrint(shop.restaurant)
        // addresses is written by whichever thread prints, so reads go through the same lock.
        await("the receipt") { synchronized(addresses) { addresses.isNotEmpty() } }
        assertEquals(listOf("CONSOLE"), addresses)
    }

    @Test
    fun `a failed custom range stops its spinner, drops the earlier figures and shows the error`() {
        val shop = openShop()
        completedSales(shop, listOf(0 to 1))
        val reports = keep(get<ReportsViewModel> { parametersOf(shop.id) })
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        // A valid one-day range is fetched first, so there are figures that the failed request
        // must clear.
        reports.fetchCustomDateRange(today, today)
        await("the first range") { reports.uiState.value.customRangeSales != null && !reports.uiState.value.isLoadingCustom }

        // December has no 32nd day, so the backend refuses this range with a 400.
        reports.fetchCustomDateRange("2026-12-32", today)
        await("the failure") { reports.uiState.value.error != null && !reports.uiState.value.isLoadingCustom }
        assertEquals(null, reports.uiState.value.customRangeSales)
        assertTrue(reports.uiState.value.error!!.contains("400"))
    }

    @Test
    fun `a report download writes the PDF and the Excel file`() {
        val shop = openShop()
        completedSales(shop, listOf(0 to 2))
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        val folder = Files.createTempDirectory("reports").toFile()
        // downloadReportFile returns the HTTP status, and a 200 means the file was written.
        assertEquals(200, downloadReportFile(shop.id, today, today, "pdf", File(folder, "r.pdf")))
        assertEquals(200, downloadReportFile(shop.id, today, today, "xlsx", File(folder, "r.xlsx")))
        // A PDF begins with the bytes "%PDF-".
        assertTrue(File(folder, "r.pdf").readBytes().copyOf(5).decodeToString() == "%PDF-")
        // An .xlsx file is a zip archive, which starts with "PK".
        assertTrue(File(folder, "r.xlsx").readBytes().copyOf(2).decodeToString() == "PK")
        // On a 404, no file is created at the target path.
        assertEquals(404, downloadReportFile("no-such-restaurant", today, today, "pdf", File(folder, "none.pdf")))
        assertTrue(!File(folder, "none.pdf").exists())
    }

    @Test
    fun `a custom range covering two days shows both days`() {
        val shop = openShop()
        val today = LocalDate.now(ZoneOffset.UTC)
        val yesterday = today.minusDays(1)
        runBlocking {
            // An order dated yesterday at 10:00 UTC is uploaded through the batch sync endpoint.
            // It holds 2 Teas, worth 40.0.
            get<SelreRexApiClient>().syncOfflineOrdersBatch(shop.id, BatchSyncRequest(listOf(
                OfflineOrderPayload("yesterday-1", null, "40.0", true, "Counter", null, "${yesterday}T10:00:00Z", listOf(OfflineOrderItemPayload(shop.items[0].id, 2)))
            )))
        }
        // Today's sale is one Samosa at 15.0, so the range holds two orders over two days.
        completedSales(shop, listOf(1 to 1))
        val reports = keep(get<ReportsViewModel> { parametersOf(shop.id) })
        reports.fetchCustomDateRange(yesterday.toString(), today.toString())
        await("both days") { reports.uiState.value.dailyTrend.size == 2 && reports.uiState.value.customRangeSales != null }
        assertEquals(listOf(yesterday.toString() to 40.0, today.toString() to 15.0), reports.uiState.value.dailyTrend.map { it.date to it.totalSales })
        assertEquals(2, reports.uiState.value.customRangeSales!!.totalOrders)
        assertTrue(reports.uiState.value.hourlyTraffic.sumOf { it.totalOrders } == 2)
    }
}
