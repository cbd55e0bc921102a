/*
 * Resolves each listed view model from Koin, handing the parameterised ones a restaurant id, and
 * TableOrderViewModel a table as well, so the test fails if any of these definitions throws while
 * it is being built.
 */
package com.selrerex.admin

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
import org.junit.jupiter.api.Test
import org.koin.core.parameter.parametersOf

class ViewModelsTest : AppTest() {

    @Test
    fun `every view model resolves with the parameters its screen passes`() {
        // This is called before any view model is resolved, so every constructor runs after
        // whatever setup it does.
        signInOwner()
        // The id is only passed through. Nothing in this test checks that a restaurant with this
        // id exists.
        val rid = "r-resolve"
        // The table is given the same restaurant id as rid, so the two parameters of
        // TableOrderViewModel agree with each other.
        val table = TableEntity("t1", "T1", rid, "abc")
        // Every instance is built into the list before forEach runs, so one failing definition
        // ends the test before keep sees any of them. The values in each parametersOf must be in
        // the order the definition reads them, for example rid and then table.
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
}
