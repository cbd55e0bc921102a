package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.db.dao.CategoryWithMenuItems

import kotlinx.coroutines.flow.FlowCollector

internal class MenuDataCollector(private val viewModel: CategoryViewModel) : FlowCollector<List<CategoryWithMenuItems>> {
    override suspend fun emit(value: List<CategoryWithMenuItems>) {
        // Loading clears on every emission, including an empty list.
        viewModel._uiState.value = viewModel._uiState.value.copy(
            categoriesWithItems = value,
            isLoading = false
        )
        // The mapped list replaces the previous one wholesale on each emission.
        val networkCategories = value.map { viewModel.toNetworkCategory(it) }
        viewModel._categories.value = networkCategories
        // Select the first category when none is selected yet
        if (viewModel._selectedCategoryId.value == null && value.isNotEmpty()) {
            viewModel._selectedCategoryId.value = value.first().category.id
        }
        // Runs last so it sees the new categories and selection.
        viewModel.updateVisibleItems()
    }
}
