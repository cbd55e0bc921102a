/*
 * Declares the Room database over eight entity tables and exposes the four DAOs through which the
 * data layer reads and writes them. Room generates the concrete subclass, and each abstract
 * accessor returns the DAO bound to that database instance.
 */
package com.selrerex.admin.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.selrerex.admin.data.local.db.dao.MenuDao
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.dao.RestaurantDao
import com.selrerex.admin.data.local.db.dao.TableDao
import com.selrerex.admin.data.local.db.entities.CategoryEntity
import com.selrerex.admin.data.local.db.entities.MenuItemEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderItemEntity
import com.selrerex.admin.data.local.db.entities.OrderEntity
import com.selrerex.admin.data.local.db.entities.OrderItemEntity
import com.selrerex.admin.data.local.db.entities.RestaurantEntity
import com.selrerex.admin.data.local.db.entities.TableEntity

/**
 * Any change to these entities needs a higher version and a matching Migration; exportSchema false
 * means no schema file is written.
 */
@Database(
    entities = [
        CategoryEntity::class,
        MenuItemEntity::class,
        OrderEntity::class,
        OrderItemEntity::class,
        TableEntity::class,
        RestaurantEntity::class,
        OfflineOrderEntity::class,
        OfflineOrderItemEntity::class
    ],
    version = 26,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun menuDao(): MenuDao
    abstract fun orderDao(): OrderDao
    abstract fun tableDao(): TableDao
    abstract fun restaurantDao(): RestaurantDao
}
