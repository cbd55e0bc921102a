/*
 * A serializable named group of CatalogItem entries, labelled by category_name.
 */
package com.selrerex.admin.data.local

import kotlinx.serialization.Serializable

@Serializable
data class CatalogCategory(
    val category_name: String,
    val items: List<CatalogItem>
)
