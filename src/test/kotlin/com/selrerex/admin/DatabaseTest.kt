package com.selrerex.admin

import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.selrerex.admin.data.local.db.AppDatabase
import com.selrerex.admin.data.local.db.dao.MenuDao
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.CategoryEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderItemEntity
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DatabaseTest : AppTest() {

    private fun userVersion(file: File): Long {
        val connection = BundledSQLiteDriver().open(file.absolutePath)
        try {
            val statement = connection.prepare("PRAGMA user_version")
            statement.step()
            return statement.getLong(0).also { statement.close() }
        } finally {
            connection.close()
        }
    }

    @Test
    fun `the database opens and validates at version 26`() = runBlocking {
        // A query is run first so the database is opened, and so created or validated, before its
        // version is read.
        get<OrderDao>().getMaxTokenForDate("r", "2026-01-01")
        assertEquals(26L, userVersion(File(TestBackend.home, "SelreRexAdminData/selrerex.db")))
    }

    @Test
    fun `a version 25 file is upgraded and keeps its orders`() = runBlocking {
        // A home of its own, so the file that platformModule opens is the version-25 one.
        get<AppDatabase>().close()
        // The running app's database is closed and the container stopped so that startApp below
        // can build everything anew.
        org.koin.core.context.stopKoin()
        val home = Files.createTempDirectory("selrerex-v25").toFile()
        val file = File(home, "SelreRexAdminData/selrerex.db").also { it.parentFile.mkdirs() }
        BundledSQLiteDriver().open(file.absolutePath).apply {
            // The tables are created with the version-25 schema as literal SQL, without Room, so
            // the file looks like one an app at that version left behind.
            execSQL("CREATE TABLE `categories` (`id` INTEGER NOT NULL, `restaurantId` TEXT NOT NULL, `name` TEXT NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `menu_items` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT NOT NULL, `englishName` TEXT, `description` TEXT, `price` TEXT NOT NULL, `discountPrice` TEXT, `isAvailable` INTEGER NOT NULL, `bogoBuyQuantity` INTEGER, `bogoGetQuantity` INTEGER, `imageUrl` TEXT, `parcelChargeAmount` TEXT, `parcelChargePerQuantity` INTEGER, `gstPercentage` TEXT, `isGstInclusive` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`categoryId`) REFERENCES `categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            execSQL("CREATE INDEX `index_menu_items_categoryId` ON `menu_items` (`categoryId`)")
            execSQL("CREATE TABLE `orders` (`id` TEXT NOT NULL, `tokenNumber` INTEGER, `totalAmount` REAL NOT NULL, `isPaid` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `orderType` TEXT NOT NULL, `status` TEXT, `tableIdentifier` TEXT, `createdAt` TEXT NOT NULL, `restaurantId` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `order_items` (`id` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `nameAtOrder` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` REAL NOT NULL, `menuItemId` INTEGER, `status` TEXT, `isPrepared` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orderId`) REFERENCES `orders`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            execSQL("CREATE INDEX `index_order_items_orderId` ON `order_items` (`orderId`)")
            execSQL("CREATE TABLE `tables` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `restaurantId` TEXT NOT NULL, `uniqueIdentifier` TEXT NOT NULL, `guestPin` TEXT, `isOccupied` INTEGER NOT NULL, `posX` REAL NOT NULL DEFAULT 0.0, `posY` REAL NOT NULL DEFAULT 0.0, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `restaurants` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT, `phoneNumber` TEXT, `currencyCode` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, `ownerPhoneNumber` TEXT, `pincode` TEXT, `gstin` TEXT, `fssaiNumber` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `offline_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `restaurantId` TEXT NOT NULL, `tokenNumber` INTEGER, `totalAmount` REAL NOT NULL, `isPaid` INTEGER NOT NULL, `orderType` TEXT NOT NULL, `tableIdentifier` TEXT, `createdAt` TEXT NOT NULL)")
            execSQL("CREATE TABLE `offline_order_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `offlineOrderId` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, `nameAtOrder` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` REAL NOT NULL)")
            // Inserts one completed, synced order for restaurant "r25" with token 7, which must
            // survive the upgrade.
            execSQL("INSERT INTO orders VALUES ('old-1', 7, 120.0, 1, 1, 'Counter', 'Completed', NULL, '2026-01-02T10:00:00Z', 'r25', 1)")
            // Room compares this number with its own version to decide that a migration from 25 is
            // needed.
            execSQL("PRAGMA user_version = 25")
            close()
        }
        val realHome = System.getProperty("user.home")
        // The old value is restored in finally so later tests use their usual home again.
        System.setProperty("user.home", home.absolutePath)
        try {
            startApp()
            val completed = get<OrderDao>().getCompletedOrdersFlow("r25").first()
            // The old row is read back through the current DAO, which shows the orders table kept
            // its data.
            assertEquals(listOf("old-1"), completed.map { it.order.id })
            assertEquals(7, completed.single().order.tokenNumber)
        } finally {
            System.setProperty("user.home", realHome)
        }
        // Read after the app has opened the file, so it shows the migrated version.
        assertEquals(26L, userVersion(file))
    }

    @Test
    fun `an offline counter order comes back with both of its items`() = runBlocking {
        val dao = get<OrderDao>()
        // The items carry offlineOrderId 0 yet come back under the new order, so
        // insertOfflineOrderWithItems has to attach them to the inserted order's id.
        dao.insertOfflineOrderWithItems(
            OfflineOrderEntity(restaurantId = "r-offline", tokenNumber = 1, totalAmount = 60.0, isPaid = true, orderType = "Counter", tableIdentifier = null, createdAt = "2026-12-18T10:00:00Z"),
            listOf(
                OfflineOrderItemEntity(offlineOrderId = 0, menuItemId = 1, nameAtOrder = "Tea", quantity = 2, price = 20.0),
                OfflineOrderItemEntity(offlineOrderId = 0, menuItemId = 2, nameAtOrder = "Bun", quantity = 1, price = 20.0)
            )
        )
        val unsynced = dao.getUnsyncedOfflineOrders("r-offline")
        assertEquals(1, unsynced.size)
        // Items come back in the order they were inserted.
        assertEquals(listOf("Tea", "Bun"), unsynced.single().items.map { it.nameAtOrder })
    }

    @Test
    fun `clearing a restaurant's menu deletes its categories, not another's`() = runBlocking {
        val dao = get<MenuDao>()
        // Emptied both first and last so categories from other tests neither show up in getMenu
        // nor stay behind.
        dao.clearCategories()
        dao.insertCategories(listOf(CategoryEntity(1, "r-one", "Drinks", true), CategoryEntity(2, "r-two", "Mains", true)))
        // Only "r-one" loses its category, and "r-two" keeps "Mains".
        dao.clearMenuForRestaurant("r-one")
        assertEquals(listOf("Mains"), dao.getMenu().first().map { it.category.name })
        dao.clearCategories()
    }
}
