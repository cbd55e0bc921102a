package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "categories")
data class CategoryEntity(
    @PrimaryKey val id: Int,
    val restaurantId: String, // مهم جداً: لتخزين رقم المطعم مع كل تصنيف
    val name: String,
    val isActive: Boolean
)
