/*
 * Room row for one menu item, owned by a category row through categoryId.
 */
package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index on categoryId lets the cascade delete find a category's items without scanning every
 * menu item row.
 */
@Entity(
    tableName = "menu_items",
    foreignKeys = [
        ForeignKey(
            entity = CategoryEntity::class,
            parentColumns = ["id"],
            childColumns = ["categoryId"], // ربط الصنف بعائلته في الأعلى
            onDelete = ForeignKey.CASCADE // إذا حذفت العائلة، تُحذف أصنافها تلقائياً
        )
    ],
    indices = [Index(value = ["categoryId"])]
)
/**
 * Prices, discount, parcel charge and GST percentage are stored as strings; the parcel and GST
 * fields have defaults, so constructor calls may omit them.
 */
data class MenuItemEntity(
    @PrimaryKey val id: Int,
    val categoryId: Int,
    val name: String,
    val englishName: String?,
    val description: String?,
    val price: String,
    val discountPrice: String?,
    val isAvailable: Boolean,
    val bogoBuyQuantity: Int?,
    val bogoGetQuantity: Int?,
    val imageUrl: String?,
    val parcelChargeAmount: String? = null,
    val parcelChargePerQuantity: Int? = null,
    val gstPercentage: String? = null,
    val isGstInclusive: Boolean = false
)
