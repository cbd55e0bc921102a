/*
 * Room fills category from the row, then loads every menu_items row whose categoryId equals its
 * id; no match yields an empty list.
 */
package com.selrerex.admin.data.local.db.dao

import androidx.room.Embedded
import androidx.room.Relation

import com.selrerex.admin.data.local.db.entities.CategoryEntity
import com.selrerex.admin.data.local.db.entities.MenuItemEntity

data class CategoryWithMenuItems(
    @Embedded val category: CategoryEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "categoryId"
    )
    val menuItems: List<MenuItemEntity>
)
