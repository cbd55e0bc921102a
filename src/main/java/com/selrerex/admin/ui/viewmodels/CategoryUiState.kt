/*
 * Category screen state whose counts are recomputed from the loaded list on every call and feed
 * the limit checks.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.db.dao.CategoryWithMenuItems

data class CategoryUiState(
    val isLoading: Boolean = true,
    val categoriesWithItems: List<CategoryWithMenuItems> = emptyList(),
    val error: String? = null,
    val isOffline: Boolean = false
) {
    fun getTotalCategories(): Int = categoriesWithItems.size
    
    fun getTotalMenuItems(): Int = categoriesWithItems.sumOf { it.menuItems.size }
    
    fun isCategoryLimitReached(): Boolean = getTotalCategories() >= 30
    
    /**
     * Counts items across all categories, so two categories of 125 items each reach the 250 limit.
     */
    fun isMenuItemLimitReached(): Boolean = getTotalMenuItems() >= 250
}
