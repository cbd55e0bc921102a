package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A dining table. posX and posY are the table's place on the floor plan, kept only locally.
 */
@Entity(tableName = "tables")
data class TableEntity(
    @PrimaryKey val id: String,
    val name: String,
    val restaurantId: String,
    val uniqueIdentifier: String,
    val guestPin: String? = null,
    val isOccupied: Boolean = false,
    val posX: Float = 0f,
    val posY: Float = 0f
)
