package com.selrerex.admin.data.local.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The local copy of a restaurant of the signed-in owner.
 */
@Entity(tableName = "restaurants")
data class RestaurantEntity(
    @PrimaryKey val id: String,
    val name: String,
    val address: String?,
    val phoneNumber: String?,
    val currencyCode: String,
    val isActive: Boolean,
    val isOpen: Boolean,
    val ownerPhoneNumber: String?,
    val pincode: String?,
    val gstin: String?,
    val fssaiNumber: String?,
    val isDeleted: Boolean = false
)
