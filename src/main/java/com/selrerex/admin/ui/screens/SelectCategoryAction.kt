package com.selrerex.admin.ui.screens

import com.selrerex.admin.ui.viewmodels.MenuBuilderViewModel

/**
 * The index is captured at construction and passed on unchanged.
 */
private class SelectCategoryAction(
    private val viewModel: MenuBuilderViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.selectCategory(index)
    }
}
