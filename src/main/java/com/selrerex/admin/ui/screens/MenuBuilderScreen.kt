/*
 * Lets the user fill a menu from a catalog held by MenuBuilderViewModel. A category list on the
 * left picks which catalog items appear on the right, and each row ticks an item and edits its
 * price through the view model. Selections live in the view model's selectedItems map, keyed by
 * item name, and the Save button writes them all at once. When the view model reports a successful
 * save, the screen calls onNavigateBack by itself.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrerex.admin.ui.viewmodels.MenuBuilderViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Quick menu building from the built-in catalog: pick a category, tick items, adjust their prices
 * and save them to the restaurant's menu under that category.
 */
@Composable
fun MenuBuilderScreen(restaurantId: String, onNavigateBack: () -> Unit) {
    // The restaurant id is handed to the view model's Koin definition as a parameter, so the view
    // model is built for that restaurant.
    val viewModel: MenuBuilderViewModel = koinInject { parametersOf(restaurantId) }
    val uiState by viewModel.uiState.collectAsState()

    // Runs when the flag changes; once a save succeeds the screen leaves on its own, with no
    // separate confirmation.
    LaunchedEffect(uiState.isSavedSuccess) {
        if (uiState.isSavedSuccess) onNavigateBack()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Menu Builder") },
                navigationIcon = { IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = {
                    Button(
                        onClick = viewModel::saveMenuToDatabase,
                        enabled = uiState.selectedItems.isNotEmpty() && !uiState.isSaving,
                        modifier = Modifier.padding(end = 12.dp)
                    ) {
                        if (uiState.isSaving) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        else Text("Save ${uiState.selectedItems.size} item(s)")
                    }
                }
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // While the catalog loads, the spinner replaces both panes.
            if (uiState.isLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                Row(Modifier.fillMaxSize()) {
                    LazyColumn(Modifier.width(240.dp).fillMaxHeight().padding(8.dp)) {
                        // A category is marked selected by its position, not by its name.
                        itemsIndexed(uiState.catalog) { index, category ->
                            NavigationDrawerItem(
                                label = { Text(category.category_name) },
                                selected = index == uiState.selectedCategoryIndex,
                                onClick = { viewModel.selectCategory(index) }
                            )
                        }
                    }
                    VerticalDivider()
                    Column(Modifier.weight(1f)) {
                        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
                        // getOrNull turns an empty catalog or an out-of-range selected index into
                        // an empty item list rather than an exception.
                        val items = uiState.catalog.getOrNull(uiState.selectedCategoryIndex)?.items ?: emptyList()
                        LazyColumn(Modifier.fillMaxSize()) {
                            // Rows are keyed by item name, so names must be unique within a
                            // category; the same name also finds the same selectedItems entry.
                            items(items, key = { it.name }) { item ->
                                val selected = uiState.selectedItems[item.name]
                                CatalogItemRow(
                                    isChecked = selected != null,
                                    viewModel = viewModel,
                                    item = item,
                                    currentPrice = selected?.default_price ?: item.default_price
                                )
                                HorizontalDivider()
                            }
                        }
                    }
                }
            }
        }
    }
}
