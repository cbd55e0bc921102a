package com.selrerex.admin.data.local.db

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Adds indices on the foreign-key columns of menu_items and order_items. */
val MIGRATION_23_24 = object : Migration(23, 24) {
    // IF NOT EXISTS lets this run on a database that already has these indices without failing.
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_menu_items_categoryId` ON `menu_items` (`categoryId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_orderId` ON `order_items` (`orderId`)")
    }
}

/** Adds posX and posY columns to the tables table. */
val MIGRATION_24_25 = object : Migration(24, 25) {
    override fun migrate(connection: SQLiteConnection) {
        // SQLite requires a default for an added NOT NULL column, so existing tables start at 0.0,
        // 0.0.
        connection.execSQL("ALTER TABLE `tables` ADD COLUMN `posX` REAL NOT NULL DEFAULT 0.0")
        connection.execSQL("ALTER TABLE `tables` ADD COLUMN `posY` REAL NOT NULL DEFAULT 0.0")
    }
}

/** Adds customer, delivery and rider columns to the orders table. */
val MIGRATION_25_26 = object : Migration(25, 26) {
    // Each column is nullable with a NULL default, so existing orders keep loading with these
    // fields empty.
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE `orders` ADD COLUMN `customerName` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `orders` ADD COLUMN `customerPhone` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `orders` ADD COLUMN `deliveryAddress` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `orders` ADD COLUMN `riderStatus` TEXT DEFAULT NULL")
        connection.execSQL("ALTER TABLE `orders` ADD COLUMN `externalOrderId` TEXT DEFAULT NULL")
    }
}
