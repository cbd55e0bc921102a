/*
 * Serializes one category name, under the key category_name, together with the list of menu item
 * requests that belong to it.
 */
package com.selrerex.admin.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MenuTemplateBulkRequest(
    @SerialName("category_name") val categoryName: String,
    val items: List<CreateMenuItemRequest>
)
