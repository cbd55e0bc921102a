package com.selrerex.admin

import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.network.CounterOrderItemRequest
import com.selrerex.admin.network.CounterOrderRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.TableOrderViewModel
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class TablesTest : AppTest() {

    private fun tablesWith(shop: Shop, vararg names: String): TablesViewModel {
        val tables = keep(get<TablesViewModel> { parametersOf(shop.id) })
        names.forEach { tables.addTable(it) }
        await("the tables") { tables.uiState.value.tables.size == names.size }
        return tables
    }

    private fun TablesViewModel.table(name: String): TableEntity = uiState.value.tables.first { it.name == name }

    private fun order(shop: Shop, table: TableEntity, vararg itemIndexes: Int) {
        val order = keep(get<TableOrderViewModel> { parametersOf(shop.id, table) })
        Thread.sleep(300) // the open order, if any, loads into the cart first
        itemIndexes.forEach { order.addToCart(shop.items[it]) }
        var sent = false
        order.submitOrder { sent = true }
        await("the order to be sent") { sent }
    }

    @Test
    fun `a table order grows, keeps the day's next token and is settled`() {
        val shop = openShop("Tea" to "20.00", "Samosa" to "15.00", "Lassi" to "50.00")
        runBlocking { get<SelreRexApiClient>().createCounterOrder(shop.id, CounterOrderRequest(listOf(CounterOrderItemRequest(shop.items[0].id, 1)))) }
        val tables = tablesWith(shop, "T1", "T2")

        order(shop, tables.table("T1"), 0, 1)
        tables.refresh()
        await("the open order") { tables.uiState.value.activeOrders["T1"]?.items?.size == 2 }
        order(shop, tables.table("T1"), 2)
        tables.refresh()
        await("the third item") { tables.uiState.value.activeOrders["T1"]?.items?.size == 3 }
        val active = tables.uiState.value.activeOrders.getValue("T1")
        assertEquals(2, active.order.tokenNumber)
        assertEquals(listOf("Tea", "Samosa", "Lassi"), active.items.map { it.nameAtOrder })
        assertEquals(85.0, active.order.totalAmount)
        assertTrue(tables.table("T1").isOccupied)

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
        tables.cancelOrder(tables.uiState.value.activeOrders.getValue("T2").order.id)
        await("the cancellation") { tables.uiState.value.activeOrders["T2"] == null }

        runBlocking { get<SelreRexApiClient>().startTableSession(shop.id, tables.table("T1").id) }
        tables.refresh()
        await("T1 occupied") { tables.table("T1").isOccupied }
        tables.releaseTable(tables.table("T1"))
        await("T1 released") { !tables.table("T1").isOccupied }
        assertFalse(tables.table("T2").isOccupied)
    }

    @Test
    fun `offline, items added to an open table order join its earlier ones`() {
        val shop = openShop("Tea" to "20.00", "Samosa" to "15.00", "Lassi" to "50.00")
        val tables = tablesWith(shop, "T1", "T2")
        order(shop, tables.table("T1"), 0)
        tables.refresh()
        await("the open order") { tables.uiState.value.activeOrders["T1"] != null }
        backend.stop()
        try {
            order(shop, tables.table("T1"), 1)
            order(shop, tables.table("T2"), 2)
        } finally {
            backend.restart()
        }
        val dao = get<OrderDao>()
        val t1 = runBlocking { dao.getActiveOrderForTable("T1") }!!
        assertEquals(setOf("Tea", "Samosa"), t1.items.map { it.nameAtOrder }.toSet())
        // The new offline table order takes the day's next token after T1's.
        assertEquals(t1.order.tokenNumber!! + 1, runBlocking { dao.getActiveOrderForTable("T2") }!!.order.tokenNumber)
    }
}
