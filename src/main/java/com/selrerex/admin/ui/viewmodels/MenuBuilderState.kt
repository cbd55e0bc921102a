/*
 * Immutable state for a menu-building screen: loading and saving flags, the chosen category index,
 * the selected items by key, and an error text.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.CatalogCategory
import com.selrerex.admin.data.local.CatalogItem

data class MenuBuilderState(
    val isLoading: Boolean = true,
    val catalog: List<CatalogCategory> = emptyList(),
    val selectedCategoryIndex: Int = 0,
    val selectedItems: Map<String, CatalogItem> = emptyMap(),
    val isSaving: Boolean = false,
    val isSavedSuccess: Boolean = false,
    val error: String? = null
)
