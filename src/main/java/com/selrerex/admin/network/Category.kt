package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A menu category with its items, as the categories route answers it.
 */
@Serializable
data class Category(
    val id: Int,
    val name: String,
    @SerialName("is_active") val isActive: Boolean = true,
    @SerialName("menu_items") val menuItems: List<MenuItem> = emptyList()
)
