/*
 * Exercises table management. TablesViewModel adds, lists, refreshes, settles, cancels, releases
 * and deletes tables, while TableOrderViewModel, built for one table, loads that table's open
 * order into its cart and submits new items. The order and panel helpers each build a fresh
 * TableOrderViewModel and wait briefly so that the stored order is in the cart before anything is
 * added. After submitting, tests call refresh and poll the tables' activeOrders. Results are
 * checked in the view state, in the backend's store under its lock, in the recording printer's
 * texts and, for the QR PDF, by rendering the page and decoding it.
 */
package com.selrerex.admin

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.network.CounterOrderItemRequest
import com.selrerex.admin.network.CounterOrderRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.TableOrderViewModel
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import kotlinx.coroutines.runBlocking
import com.google.zxing.BinaryBitmap
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.nio.file.Files
import org.apache.pdfbox.Loader
import org.apache.pdfbox.rendering.PDFRenderer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class TablesTest : AppTest() {

    /**
     * Adds each name and waits until the list length equals the number of names. This assumes the
     * shop starts with no tables.
     */
    private fun tablesWith(shop: Shop, vararg names: String): TablesViewModel {
        val tables = keep(get<TablesViewModel> { parametersOf(shop.id) })
        names.forEach { tables.addTable(it) }
        await("the tables") { tables.uiState.value.tables.size == names.size }
        return tables
    }

    /**
     * Returns the first table with that name; it throws if there is none.
     */
    private fun TablesViewModel.table(name: String): TableEntity = uiState.value.tables.first { it.name == name }

    /**
     * Each index adds one of that menu item to the cart, so a repeated index adds it twice.
     */
    private fun order(shop: Shop, table: TableEntity, vararg itemIndexes: Int) {
        val order = keep(get<TableOrderViewModel> { parametersOf(shop.id, table) })
        Thread.sleep(300) // the open order, if any, loads into the cart first
        itemIndexes.forEach { order.addToCart(shop.items[it]) }
        var sent = false
        // The callback runs once the submit succeeds; the await polls the flag it sets.
        order.submitOrder { sent = true }
        await("the order to be sent") { sent }
    }

    @Test
    fun `a table order grows, keeps the day's next token and is settled`() {
        val shop = openShop("Tea" to "20.00", "Samosa" to "15.00", "Lassi" to "50.00")
        // This counter order is placed first, so it takes the day's first token, and the table
        // order later gets token 2, as checked below.
        runBlocking { get<SelreRexApiClient>().createCounterOrder(shop.id, CounterOrderRequest(listOf(CounterOrderItemRequest(shop.items[0].id, 1)))) }
        val tables = tablesWith(shop, "T1", "T2")

        order(shop, tables.table("T1"), 0, 1)
        tables.refresh()
        await("the open order") { tables.uiState.value.activeOrders["T1"]?.items?.size == 2 }
        // A second order at the same table joins the open order rather than starting a new one, so
        // its line count grows to three.
        order(shop, tables.table("T1"), 2)
        tables.refresh()
        await("the third item") { tables.uiState.value.activeOrders["T1"]?.items?.size == 3 }
        val active = tables.uiState.value.activeOrders.getValue("T1")
        assertEquals(2, active.order.tokenNumber)
        assertEquals(listOf("Tea", "Samosa", "Lassi"), active.items.map { it.nameAtOrder })
        // Tea 20 + Samosa 15 + Lassi 50 = 85.0.
        assertEquals(85.0, active.order.totalAmount)
        assertTrue(tables.table("T1").isOccupied)

        // Settling must clear T1's open order, free the table and print a bill showing 85.00.
        tables.settleTableBill("T1")
        await("the table to be free") { tables.uiState.value.activeOrders["T1"] == null && !tables.table("T1").isOccupied }
        assertTrue(printer.printed.any { it.contains("BILL") && it.contains("85.00") })
    }

    @Test
    fun `a table's order is cancelled and an occupied table is released`() {
        val shop = openShop()
        val tables = tablesWith(shop, "T1", "T2")
        order(shop, tables.table("T2"), 0)
        tables.refresh()
        await("T2's order") { tables.uiState.value.activeOrders["T2"] != null }
        // The order is cancelled by its id, taken from T2's entry in activeOrders.
        tables.cancelOrder(tables.uiState.value.activeOrders.getValue("T2").order.id)
        await("the cancellation") { tables.uiState.value.activeOrders["T2"] == null }

        // The session is started through the API client and not through the view model, so refresh
        // is needed before T1 shows as occupied.
        runBlocking { get<SelreRexApiClient>().startTableSession(shop.id, tables.table("T1").id) }
        tables.refresh()
        await("T1 occupied") { tables.table("T1").isOccupied }
        tables.releaseTable(tables.table("T1"))
        await("T1 released") { !tables.table("T1").isOccupied }
        // T2, whose order was cancelled, must also be free.
        assertFalse(tables.table("T2").isOccupied)
    }

    @Test
    fun `offline, items added to an open table order join its earlier ones`() {
        val shop = openShop("Tea" to "20.00", "Samosa" to "15.00", "Lassi" to "50.00")
        val tables = tablesWith(shop, "T1", "T2")
        order(shop, tables.table("T1"), 0)
        tables.refresh()
        await("the open order") { tables.uiState.value.activeOrders["T1"] != null }
        // With the server down, both orders are stored locally. restart() runs in finally so that
        // the server comes back, on the same port and with the same state, even if ordering
        // throws.
        backend.stop()
        try {
            order(shop, tables.table("T1"), 1)
            order(shop, tables.table("T2"), 2)
        } finally {
            backend.restart()
        }
        // A fresh panel reads T1's stored order, in which the item added offline joined the
        // earlier Tea.
        val t1 = panel(shop, tables.table("T1")).uiState.value.activeOrder!!
        assertEquals(setOf("Tea", "Samosa"), t1.items.map { it.nameAtOrder }.toSet())
        // The new offline table order takes the day's next token after T1's.
        assertEquals(t1.order.tokenNumber!! + 1, panel(shop, tables.table("T2")).uiState.value.activeOrder!!.order.tokenNumber)
    }

    /** The panel as it opens on the table: the stored order loaded into the cart. */
    private fun panel(shop: Shop, table: TableEntity): TableOrderViewModel {
        val panel = keep(get<TableOrderViewModel> { parametersOf(shop.id, table) })
        Thread.sleep(300)
        return panel
    }

    /**
     * Sums quantities per item name across the order's lines, so Tea lines of 1 and 2 give Tea 3.
     */
    private fun serverItems(orderId: String): Map<String, Int> = synchronized(backend.store.lock) {
        backend.store.orders.getValue(orderId).items.groupBy { it.nameAtOrder }.mapValues { (_, rows) -> rows.sumOf { it.quantity } }
    }

    @Test
    fun `a table order extended twice reopens with one line per item and sends only what is new`() {
        val shop = openShop("Tea" to "20.00", "Samosa" to "15.00", "Lassi" to "50.00")
        val tables = tablesWith(shop, "T1")
        // Indexes 0, 0, 1 give two Teas and a Samosa, and 0, 2 add a Tea and a Lassi; the await
        // below expects four lines after the extension.
        order(shop, tables.table("T1"), 0, 0, 1)
        order(shop, tables.table("T1"), 0, 2)
        tables.refresh()
        await("the extension") { tables.uiState.value.activeOrders["T1"]?.items?.size == 4 }

        val panel = panel(shop, tables.table("T1"))
        // On reopening, the cart holds one line per item with the summed quantity, such as Tea 3.
        assertEquals(mapOf("Tea" to 3, "Samosa" to 1, "Lassi" to 1), panel.uiState.value.cartItems.associate { it.menuItem.name to it.quantity })
        // Earlier receipts are cleared so that only the ticket for this submit is left.
        printer.printed.clear()
        panel.addToCart(shop.items[0])
        var sent = false
        panel.submitOrder { sent = true }
        await("the second extension") { sent }
        await("the kitchen ticket") { printer.printed.isNotEmpty() }
        // Only ticket lines containing "x " are kept, and they must list just the newly added Tea.
        assertEquals(listOf("1x Tea"), printer.printed.single().lines().filter { "x " in it })
        // On the server, Tea now totals 3 + 1 = 4.
        assertEquals(mapOf("Tea" to 4, "Samosa" to 1, "Lassi" to 1), serverItems(tables.uiState.value.activeOrders.getValue("T1").order.id))
    }

    @Test
    fun `after a cancel the table's next order starts empty and sends all its items under the new token`() {
        val shop = openShop()
        val tables = tablesWith(shop, "T2")
        order(shop, tables.table("T2"), 0)
        tables.refresh()
        await("T2's order") { tables.uiState.value.activeOrders["T2"] != null }
        tables.cancelOrder(tables.uiState.value.activeOrders.getValue("T2").order.id)
        await("the cancellation") { tables.uiState.value.activeOrders["T2"] == null }

        val panel = panel(shop, tables.table("T2"))
        // After the cancel, the panel must not load the cancelled order into the cart.
        assertTrue(panel.uiState.value.cartItems.isEmpty())
        printer.printed.clear()
        panel.addToCart(shop.items[1])
        panel.addToCart(shop.items[0])
        var sent = false
        panel.submitOrder { sent = true }
        await("the new order") { sent }
        // The new order must be T2's only order that is not cancelled; single() fails otherwise.
        val placed = synchronized(backend.store.lock) { backend.store.orders.values.single { it.tableIdentifier == "T2" && it.status != "Cancelled" } }
        assertEquals(mapOf("Samosa" to 1, "Tea" to 1), serverItems(placed.id))
        await("the kitchen ticket") { printer.printed.isNotEmpty() }
        // The kitchen ticket must carry the new order's token.
        assertTrue(printer.printed.single().contains("ORDER #: ${placed.tokenNumber}"))
    }

    @Test
    fun `a deleted table stays gone after a refresh, and a table's QR PDF holds its address`() {
        val shop = openShop()
        val tables = tablesWith(shop, "T1", "T3")
        val pdf = Files.createTempFile("table", ".pdf").toFile()
        // The first page is rendered at 150 dpi and its QR code decoded; the text must equal
        // tableUrl for T1.
        tables.writeTableQrPdf(tables.table("T1"), "Test Cafe", pdf)
        val page = Loader.loadPDF(pdf).use { PDFRenderer(it).renderImageWithDPI(0, 150f) }
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(BufferedImageLuminanceSource(page))))
        assertEquals(tables.tableUrl(tables.table("T1")), qr.text)

        // After the deletion, a refresh followed by a 500 ms pause gives a reload the chance to
        // bring T3 back. The assertions then rule that out, both in the view and in the store.
        tables.deleteTable(tables.table("T3"))
        await("the table to go") { tables.uiState.value.tables.none { it.name == "T3" } }
        tables.refresh()
        Thread.sleep(500)
        assertEquals(listOf("T1"), tables.uiState.value.tables.map { it.name })
        assertTrue(synchronized(backend.store.lock) { backend.store.tables.values.none { it.restaurantId == shop.id && it.name == "T3" } })
    }
}
