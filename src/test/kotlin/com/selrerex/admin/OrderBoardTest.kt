/*
 * Drives the kitchen board view model against the in-process test backend. Each test opens a shop,
 * builds the board, waits until its socket is connected and its first load has ended, then places
 * orders from outside the app and polls the board's uiState until they appear. Each board action
 * is checked in the view state and, where it matters, in the backend's store, read under the
 * store's lock because server threads write it. The first test takes a guest order through item
 * readiness, order readiness and payment; the second cancels an item and an order, then reopens
 * and prints it.
 */
package com.selrerex.admin

import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.network.CounterOrderItemRequest
import com.selrerex.admin.network.CounterOrderRequest
import com.selrerex.admin.network.CreateTableRequest
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.ui.viewmodels.ChefViewModel
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class OrderBoardTest : AppTest() {

    /** A guest orders at a table through the stand-in's guest route, as a guest's phone would. */
    private fun guestOrder(shop: Shop, table: String, vararg itemIndexes: Int) {
        // Each index picks one of the shop's menu items and becomes a JSON line of quantity 1, so
        // indexes 0 and 1 give two lines joined by a comma inside the items array.
        val items = itemIndexes.joinToString(",") { """{"menu_item_id":${shop.items[it].id},"quantity":1}""" }
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:${backend.port}/stub/guest-order"))
            .POST(HttpRequest.BodyPublishers.ofString("""{"restaurant_id":"${shop.id}","table":"$table","items":[$items]}""")).build()
        // Any status other than 201 fails the test here, not later as a timeout in an await.
        assertEquals(201, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode())
    }

    /**
     * An order counts as active while it is in any of these three lists; once it moves to
     * completedOrders it is no longer among them.
     */
    private fun ChefViewModel.active(): List<Order> = uiState.value.run { tableOrders + incomingOrders + tokenAssignedOrders }

    /**
     * Returns only after the backend counts a socket for this shop, so orders placed afterwards
     * reach the board as live events. It also waits until isLoading is false, so the first load
     * has ended before any assertion is made.
     */
    private fun board(shop: Shop): ChefViewModel {
        val vm = keep(get<ChefViewModel> { parametersOf(shop.id) })
        await("the socket") { backend.backend.connectedSockets(shop.id) > 0 && !vm.uiState.value.isLoading }
        return vm
    }

    @Test
    fun `guest and counter orders arrive live and go through the kitchen to payment`() {
        val shop = openShop()
        // The table must exist before a guest can order at T1.
        runBlocking { get<SelreRexApiClient>().createTable(shop.id, CreateTableRequest("T1")) }
        val vm = board(shop)

        guestOrder(shop, "T1", 0, 1)
        // A counter order of two of item 0 has no table, so the await below expects it in
        // tokenAssignedOrders and not in tableOrders.
        runBlocking { get<SelreRexApiClient>().createCounterOrder(shop.id, CounterOrderRequest(listOf(CounterOrderItemRequest(shop.items[0].id, 2)))) }
        await("both orders on the board") { vm.uiState.value.tableOrders.size == 1 && vm.uiState.value.tokenAssignedOrders.size == 1 }
        val tableOrder = vm.uiState.value.tableOrders.single()
        // A newly arrived table order is marked in highlightedOrderIds.
        assertTrue(tableOrder.id in vm.uiState.value.highlightedOrderIds)

        // Setting the first item to "Ready" must show as isPrepared, both in the view state and in
        // the server's copy of the order.
        vm.setItemStatus(tableOrder, tableOrder.items[0].id, "Ready")
        await("the item to be ready") { vm.uiState.value.tableOrders.singleOrNull()?.items?.get(0)?.isPrepared == true }
        assertTrue(synchronized(backend.store.lock) { backend.store.orders.getValue(tableOrder.id).items[0].isPrepared })

        // tableOrder is the copy taken before the item was ready, so the current one is read again
        // from the state.
        vm.markOrderAsReady(vm.uiState.value.tableOrders.single())
        await("the server to have it ready") { synchronized(backend.store.lock) { backend.store.orders.getValue(tableOrder.id).status == "Ready" } }
        // An order marked ready is looked up in completedOrders, and that copy is the one passed
        // to confirmPayment.
        val ready = vm.uiState.value.completedOrders.first { it.id == tableOrder.id }
        vm.confirmPayment(ready)
        await("the paid order among the completed") { vm.uiState.value.completedOrders.any { it.id == tableOrder.id && it.isPaid } }
        // Once paid, the order must not be in any of the three active lists.
        assertTrue(vm.active().none { it.id == tableOrder.id })
    }

    @Test
    fun `an item and then an order are cancelled, and a completed order is reopened and printed`() {
        val shop = openShop()
        val api = get<SelreRexApiClient>()
        runBlocking { api.createTable(shop.id, CreateTableRequest("T2")) }
        val vm = board(shop)
        // Items 0 and 1 give two lines, so cancelling the second one still leaves the first.
        guestOrder(shop, "T2", 0, 1)
        await("the table order") { vm.uiState.value.tableOrders.size == 1 }
        val order = vm.uiState.value.tableOrders.single()

        // The cancelled item keeps its line with status "Cancelled", both on the server and in the
        // view.
        vm.cancelOrderItem(order, order.items[1])
        await("the cancelled item") { synchronized(backend.store.lock) { backend.store.orders.getValue(order.id).items[1].status == "Cancelled" } }
        await("the item shown cancelled") { vm.uiState.value.tableOrders.singleOrNull()?.items?.get(1)?.status?.name == "Cancelled" }
        // The total falls to the price of the remaining item, 20. The check accepts "20.0" as well
        // as "20.00" because totalAmount is compared as a string.
        await("the smaller total") { vm.uiState.value.tableOrders.singleOrNull()?.let { it.totalAmount == "20.0" || it.totalAmount == "20.00" } == true }

        vm.cancelOrder(vm.uiState.value.tableOrders.single())
        // A cancelled order moves to completedOrders with currentStatus Cancelled.
        await("the cancelled order") { vm.uiState.value.completedOrders.any { it.id == order.id && it.currentStatus?.name == "Cancelled" } }

        // Reopening takes the copy from completedOrders. The order must then return to
        // tableOrders, and the server status must be back to "Pending".
        vm.reopenOrder(vm.uiState.value.completedOrders.first { it.id == order.id })
        await("the reopened order") { vm.uiState.value.tableOrders.any { it.id == order.id } }
        assertEquals("Pending", synchronized(backend.store.lock) { backend.store.orders.getValue(order.id).status })

        // Printing a table order's receipt must send exactly one text, a runner chit that names
        // the table; single() fails if there were more.
        vm.printOrderReceipt(vm.uiState.value.tableOrders.single())
        await("the receipt") { printer.printed.isNotEmpty() }
        assertTrue(printer.printed.single().contains("RUNNER CHIT") && printer.printed.single().contains("T2"))
    }
}
