package com.selrerex.admin.data.local

import kotlinx.serialization.Serializable

/**
 * One item of the Menu Builder catalog. default_price is the price the builder proposes and the
 * one the user edits before saving; type is "veg" or "non-veg".
 */
@Serializable
data class CatalogItem(
    val name: String,
    val default_price: Double,
    val type: String = "veg"
)
