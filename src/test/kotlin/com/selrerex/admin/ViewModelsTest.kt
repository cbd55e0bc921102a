package com.selrerex.admin

import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.screens.profile.ProfileViewModel
import com.selrerex.admin.ui.viewmodels.AddRestaurantViewModel
import com.selrerex.admin.ui.viewmodels.CategoryViewModel
import com.selrerex.admin.ui.viewmodels.ChefAuthViewModel
import com.selrerex.admin.ui.viewmodels.ChefViewModel
import com.selrerex.admin.ui.viewmodels.CounterViewModel
import com.selrerex.admin.ui.viewmodels.DashboardViewModel
import com.selrerex.admin.ui.viewmodels.GlobalNotificationViewModel
import com.selrerex.admin.ui.viewmodels.MenuBuilderViewModel
import com.selrerex.admin.ui.viewmodels.MenuScannerViewModel
import com.selrerex.admin.ui.viewmodels.MyRestaurantsViewModel
import com.selrerex.admin.ui.viewmodels.OwnerAuthViewModel
import com.selrerex.admin.ui.viewmodels.PrinterViewModel
import com.selrerex.admin.ui.viewmodels.ReportsViewModel
import com.selrerex.admin.ui.viewmodels.RestaurantDashboardViewModel
import com.selrerex.admin.ui.viewmodels.StaffAuthViewModel
import com.selrerex.admin.ui.viewmodels.StaffViewModel
import com.selrerex.admin.ui.viewmodels.TableOrderViewModel
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import com.selrerex.admin.ui.viewmodels.TeamViewModel
import com.selrerex.admin.ui.viewmodels.UpiViewModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class ViewModelsTest : AppTest() {

    @Test
    fun `every view model resolves with the parameters its screen passes`() {
        signInOwner()
        val rid = "r-resolve"
        val table = TableEntity("t1", "T1", rid, "abc")
        listOf(
            get<CounterViewModel>(), get<GlobalNotificationViewModel>(), get<DashboardViewModel>(), get<MyRestaurantsViewModel>(),
            get<AddRestaurantViewModel>(), get<UpiViewModel>(), get<TeamViewModel>(), get<StaffAuthViewModel>(),
            get<OwnerAuthViewModel>(), get<ChefAuthViewModel>(), get<PrinterViewModel>(), get<MenuScannerViewModel>(),
            get<StaffViewModel> { parametersOf(rid) }, get<RestaurantDashboardViewModel> { parametersOf(rid) },
            get<CategoryViewModel> { parametersOf(rid) }, get<ReportsViewModel> { parametersOf(rid) },
            get<TablesViewModel> { parametersOf(rid) }, get<TableOrderViewModel> { parametersOf(rid, table) },
            get<ChefViewModel> { parametersOf(rid) }, get<ProfileViewModel> { parametersOf(rid) },
            get<MenuBuilderViewModel> { parametersOf(rid) }
        ).forEach { keep(it) }
    }

    @Test
    fun `a counter sale goes to the backend and its receipt is printed`() {
        val shop = openShop()
        val counter = keep(get<CounterViewModel>())
        counter.addToCart(shop.items[0])
        counter.addToCart(shop.items[0])
        counter.placeOrderAndPrint(shop.restaurant)
        await("the printed order") { counter.uiState.value.lastPrintedOrder != null }
        val order = counter.uiState.value.lastPrintedOrder!!
        assertEquals("40.00", synchronized(backend.store.lock) { backend.store.orderJson(backend.store.orders[order.id]!!)["total_amount"].toString().trim('"') })
        assertTrue(printer.printed.single().contains("Token: ${order.tokenNumber}"))
    }

    @Test
    fun `an offline counter sale is uploaded with its items on the next refresh`() {
        val shop = openShop()
        val counter = keep(get<CounterViewModel>())
        backend.stop()
        try {
            counter.addToCart(shop.items[0])
            counter.addToCart(shop.items[1])
            counter.placeOrderAndPrint(shop.restaurant)
            await("the offline receipt") { counter.uiState.value.lastPrintedOrder != null }
        } finally {
            backend.restart()
        }
        assertEquals(1, runBlocking { get<OrderDao>().getUnsyncedOfflineOrders(shop.id) }.size)
        counter.refreshOrders(shop.id)
        await("the upload") { synchronized(backend.store.lock) { backend.store.orders.values.any { it.restaurantId == shop.id } } }
        val uploaded = synchronized(backend.store.lock) { backend.store.orders.values.single { it.restaurantId == shop.id } }
        assertEquals(listOf("Tea", "Samosa"), uploaded.items.map { it.nameAtOrder })
        await("the local copy to go") { runBlocking { get<OrderDao>().getUnsyncedOfflineOrders(shop.id) }.isEmpty() }
    }
}
