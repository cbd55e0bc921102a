/*
 * Wires the app's shared dependencies into one Koin module. One API client and one Room database
 * are kept for the app's lifetime, and every DAO is taken from that database. Repositories and
 * most view models are factories, so each injection builds a new instance. Many definitions expect
 * a restaurantId (and sometimes a TableEntity) from the caller through parametersOf, and forward
 * that id to nested lookups so a screen's objects all point at the same restaurant.
 */
package com.selrerex.admin.di

import androidx.room.RoomDatabase
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.selrerex.admin.data.local.db.AppDatabase
import com.selrerex.admin.data.local.db.dao.MenuDao
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.dao.RestaurantDao
import com.selrerex.admin.data.local.db.dao.TableDao
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.data.repository.MenuRepository
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.data.repository.RestaurantRepository
import com.selrerex.admin.data.repository.StaffRepository
import com.selrerex.admin.data.repository.TableRepository
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.platform.PrinterService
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
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.dsl.factoryOf
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

val sharedModule = module {
    // API Client
    single { SelreRexApiClient() }
    
    // Database
    single {
        // The builder is resolved from the graph rather than built here. A schema version change
        // with no migration drops every table, so local data is wiped instead of the open failing.
        get<RoomDatabase.Builder<AppDatabase>>()
            .setDriver(BundledSQLiteDriver())
            .setQueryCoroutineContext(Dispatchers.IO)
            .fallbackToDestructiveMigration(dropAllTables = true)
            .addCallback(object : RoomDatabase.Callback() {
                override fun onOpen(connection: SQLiteConnection) {
                    super.onOpen(connection)
                    // Enable WAL for concurrent reads and writes.
                    connection.execSQL("PRAGMA journal_mode = WAL;")
                    // With WAL, NORMAL skips the sync on each commit; a power loss can lose the
                    // latest commits but leaves the file consistent.
                    connection.execSQL("PRAGMA synchronous = NORMAL;")
                    // Give up to 5 s for a write lock before throwing, rather than failing immediately.
                    connection.execSQL("PRAGMA busy_timeout = 5000;")
                }
            })
            .build()
    }
    
    // DAOs
    single { get<AppDatabase>().orderDao() }
    // Every DAO single is taken from the one database single, so all repositories share a
    // connection pool and see the same data.
    single { get<AppDatabase>().menuDao() }
    single { get<AppDatabase>().restaurantDao() }
    single { get<AppDatabase>().tableDao() }
    
    // Repositories
    factory { RestaurantRepository(get(), get()) }
    // The destructured parameter means callers must supply a String through parametersOf, or
    // resolution fails; each call yields a repository bound to that id.
    factory { (restaurantId: String) -> MenuRepository(get(), restaurantId, get()) }
    factory { (restaurantId: String) -> OrderRepository(get(), restaurantId, get()) }
    // No runtime parameter, so these repositories are resolved entirely from the graph.
    factory { TableRepository(get(), get()) }
    factory { StaffRepository(get()) }
    
    // ViewModels - Owner/Global
    factory { CounterViewModel(get(), get(), get()) }
    // One for the app: AppNavigation connects it to the open restaurant, and every logout ends it.
    single { GlobalNotificationViewModel(get(), get()) }
    // factoryOf fills every constructor argument from the graph, so it only suits classes that
    // need no caller-supplied value.
    factoryOf(::DashboardViewModel)
    factoryOf(::MyRestaurantsViewModel)
    factoryOf(::AddRestaurantViewModel)
    factoryOf(::UpiViewModel)

    // params.get() picks the supplied value by the inferred parameter type, here the restaurantId
    // String.
    factory { params -> StaffViewModel(get(), params.get()) }                   // staffRepo, restaurantId
    factory { params -> RestaurantDashboardViewModel(params.get(), get(), get()) } // restaurantId, restaurantRepo, apiClient
    // The nested get forwards the same restaurantId as a parameter, so the repository argument is
    // scoped to the restaurant the view model was built for.
    factory { (restaurantId: String) -> CategoryViewModel(get { parametersOf(restaurantId) }, restaurantId, get()) }
    factory { params -> ReportsViewModel(params.get(), get(), get()) }          // restaurantId, apiClient, orderDao
    factory { (restaurantId: String) -> TablesViewModel(get(), get(), get(), get(), restaurantId, get()) }
    // Both values come from the caller's parameters, matched by type, so a String and a
    // TableEntity must both be passed.
    factory { params -> TableOrderViewModel(get(), params.get<String>(), params.get<TableEntity>(), get(), get()) }
    // Same forwarding as above: the second argument is built with this view model's restaurantId.
    factory { (restaurantId: String) -> ChefViewModel(restaurantId, get { parametersOf(restaurantId) }, get(), get(), get()) }
    factory { params -> ProfileViewModel(get(), params.get(), get()) }

    // ViewModels - Shared Auth/Other
    factoryOf(::TeamViewModel)
    factoryOf(::StaffAuthViewModel)
    factoryOf(::OwnerAuthViewModel)
    factoryOf(::ChefAuthViewModel)

    // ViewModels - Menu/Printer
    factory { (restaurantId: String) -> MenuBuilderViewModel(restaurantId, get { parametersOf(restaurantId) }) }
    // Like the other factoryOf lines, a fresh instance is built on each injection.
    factoryOf(::PrinterViewModel)
    factoryOf(::MenuScannerViewModel)
}
