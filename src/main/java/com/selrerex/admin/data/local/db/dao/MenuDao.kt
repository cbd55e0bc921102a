/*
 * Room DAO that streams categories with their items and bulk-replaces or deletes category and menu
 * item rows.
 */
package com.selrerex.admin.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.selrerex.admin.data.local.db.entities.CategoryEntity
import com.selrerex.admin.data.local.db.entities.MenuItemEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface MenuDao {

    /**
     * Transaction keeps the category query and the per-category item lookup consistent; the Flow
     * emits again whenever either table changes.
     */
    @Transaction
    @Query("SELECT * FROM categories ORDER BY name ASC")
    fun getMenu(): Flow<List<CategoryWithMenuItems>>

    /**
     * REPLACE deletes any row sharing the primary key before inserting, so repeated syncs
     * overwrite.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<CategoryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMenuItems(menuItems: List<MenuItemEntity>)

    /**
     * Deletes the categories of the given restaurant.
     */
    @Query("DELETE FROM categories WHERE restaurantId = :restaurantId")
    suspend fun clearMenuForRestaurant(restaurantId: String)

    @Query("DELETE FROM categories")
    suspend fun clearCategories()

    @Query("DELETE FROM menu_items")
    suspend fun clearMenuItems()
}
