/*
 * Builds the Menu tab as two panes: on the left, a category list with add, refresh and Menu
 * Builder actions; on the right, the selected category's items. Categories, items, the selection
 * and UI state all come from CategoryViewModel flows. State remembered here tracks which item is
 * being edited, which category has an open add form and whether the new-category dialog shows.
 * Clicking a category clears the edit and add state before asking the view model to select it, and
 * every data change goes through view model calls. Errors from uiState and local refusals both
 * appear in one snackbar.
 */
package com.selrerex.admin.ui.features.menumanagement

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.ui.navigation.Screen
import com.selrerex.admin.ui.viewmodels.CategoryViewModel

/**
 * The Menu tab: categories on the left, the chosen category's items on the right. Items are added
 * and edited through [MenuItemForm]; the switch on each row sets its availability. Adding and
 * editing need the backend, so offline they only explain why.
 */
@Composable
fun CategoryManager(viewModel: CategoryViewModel, navController: NavController) {
    // Collected as Compose state, so any emission from these flows recomposes the screen with the
    // new lists.
    val uiState by viewModel.uiState.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val items by viewModel.selectedCategoryItems.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val isOffline = uiState.isOffline

    // Held as MutableState objects rather than delegated vars, so the same holders can be handed
    // to the click handlers below, which take them as parameters.
    val editingMenuItem: MutableState<MenuItem?> = remember { mutableStateOf(null) }
    val isAddingMenuItemToCategory: MutableState<Int?> = remember { mutableStateOf(null) }
    val expandedCategoryId: MutableState<Int?> = remember { mutableStateOf(null) }
    var showAddCategoryDialog by remember { mutableStateOf(false) }

    // Remembered against the scope and snackbar host, so one handler instance lives as long as
    // both do.
    val showMessage = remember(scope, snackbarHostState) { MessageSnackbarHandler(scope, snackbarHostState) }
    // These two are not remembered, so each recomposition builds them afresh with the current
    // isOffline value.
    val onAddItemClick = CategoryIdClickHandler(isOffline, scope, snackbarHostState, editingMenuItem, isAddingMenuItemToCategory, expandedCategoryId)
    val onMenuItemClick = MenuItemClickHandler(isOffline, scope, snackbarHostState, isAddingMenuItemToCategory, editingMenuItem)

    // The view model's selection, which the Tables and Counter tabs share, so header, highlight,
    // list and Add Item name the category whose items are listed.
    val selectedCategoryId = viewModel.selectedCategoryId.collectAsState().value

    // Keyed on the error value, so the effect runs when the error changes to a new non-null
    // message; the same error repeated without a change in between shows only once.
    LaunchedEffect(uiState.error) {
        uiState.error?.let { showMessage(it) }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(Modifier.padding(padding).fillMaxSize()) {
            Column(Modifier.width(260.dp).fillMaxHeight().padding(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The header shows the count from uiState against a fixed 30, the same number
                    // quoted in the refusal message below.
                    Text("Categories (${uiState.getTotalCategories()}/30)", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    IconButton(onClick = { viewModel.loadCategories() }) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
                }
                // Offline is checked before the limit, so an offline user gets the offline message
                // even when the limit is reached.
                Button(
                    onClick = {
                        when {
                            isOffline -> showMessage("You are offline. Cannot add categories.")
                            uiState.isCategoryLimitReached() -> showMessage("Category limit (30) reached. Cannot add more categories.")
                            else -> showAddCategoryDialog = true
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text("Add Category")
                }
                // Menu Builder always navigates, even offline, using a route built from the view
                // model's restaurantId.
                OutlinedButton(
                    onClick = { navController.navigate(Screen.MenuBuilderScreen.createRoute(viewModel.restaurantId)) },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Icon(Icons.Default.AutoAwesome, contentDescription = null)
                    Text("Menu Builder")
                }
                LazyColumn(Modifier.fillMaxSize()) {
                    // Rows are keyed by category id, which Compose requires to be unique in a lazy
                    // list. A click also clears any open edit or add form, so it is not carried
                    // over to the next category.
                    items(categories, key = { it.id }) { category ->
                        NavigationDrawerItem(
                            label = { Text(category.name) },
                            selected = category.id == selectedCategoryId,
                            onClick = {
                                expandedCategoryId.value = category.id
                                editingMenuItem.value = null
                                isAddingMenuItemToCategory.value = null
                                viewModel.selectCategory(category)
                            }
                        )
                    }
                }
            }
            VerticalDivider()
            Box(Modifier.weight(1f).fillMaxHeight()) {
                // The spinner replaces the pane only when nothing is loaded yet; a reload with
                // categories present keeps the list on screen.
                if (uiState.isLoading && categories.isEmpty()) {
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                } else if (categories.isEmpty()) {
                    Text("No categories yet. Add one, or start from the Menu Builder.", Modifier.align(Alignment.Center))
                } else {
                    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        item {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    categories.firstOrNull { it.id == selectedCategoryId }?.name ?: "",
                                    style = MaterialTheme.typography.headlineSmall,
                                    modifier = Modifier.weight(1f)
                                )
                                Text("Items ${uiState.getTotalMenuItems()}/250", style = MaterialTheme.typography.bodySmall)
                                Spacer(Modifier.width(12.dp))
                                // The item limit is checked first; after that, a tap with no
                                // selected category does nothing.
                                Button(onClick = {
                                    if (uiState.isMenuItemLimitReached()) showMessage("Menu item limit (250) reached. Cannot add more items.")
                                    else selectedCategoryId?.let { onAddItemClick(it) }
                                }) { Text("Add Item") }
                            }
                        }
                        // The add form appears only while the category it was opened for is still
                        // the selected one.
                        if (selectedCategoryId != null && isAddingMenuItemToCategory.value == selectedCategoryId) {
                            item {
                                // The form is closed right after addMenuItem is called, without
                                // waiting for its result.
                                MenuItemForm(
                                    menuItem = null,
                                    allCategories = categories,
                                    currentCategoryId = selectedCategoryId,
                                    onCreate = { request ->
                                        viewModel.addMenuItem(selectedCategoryId, request)
                                        isAddingMenuItemToCategory.value = null
                                    },
                                    onUpdate = {},
                                    onDelete = {},
                                    onCancel = { isAddingMenuItemToCategory.value = null }
                                )
                            }
                        }
                        // The items are viewed as List<Any> and cast back per index. The key
                        // lambda reads each MenuItem's id, so a row keeps its place when the list
                        // changes.
                        val listed: List<Any> = items
                        items(
                            count = listed.size,
                            key = ItemsKeyLambda({ (it as MenuItem).id }, listed),
                            contentType = ItemsContentTypeLambda(DefaultNullItemsLambda, listed)
                        ) { index ->
                            val menuItem = listed[index] as MenuItem
                            // A single editingMenuItem means at most one row turns into an edit
                            // form. Matching is by id, so a refreshed copy of the same item stays
                            // in edit mode.
                            if (editingMenuItem.value?.id == menuItem.id && selectedCategoryId != null) {
                                // Update and delete both close the form at once after calling the
                                // view model, using the category selected when the form was
                                // composed.
                                MenuItemForm(
                                    menuItem = menuItem,
                                    allCategories = categories,
                                    currentCategoryId = selectedCategoryId,
                                    onCreate = {},
                                    onUpdate = { request ->
                                        viewModel.updateMenuItem(selectedCategoryId, menuItem.id, request)
                                        editingMenuItem.value = null
                                    },
                                    onDelete = {
                                        viewModel.deleteMenuItem(selectedCategoryId, menuItem.id)
                                        editingMenuItem.value = null
                                    },
                                    onCancel = { editingMenuItem.value = null }
                                )
                            } else {
                                // Offline, the switch only shows a message; online, it needs a
                                // selected category and passes the whole item to
                                // toggleMenuItemAvailability.
                                MenuItemRow(
                                    menuItem = menuItem,
                                    onClick = { onMenuItemClick(menuItem) },
                                    onAvailabilityChange = {
                                        if (isOffline) showMessage("You are offline. Cannot update availability.")
                                        else selectedCategoryId?.let { viewModel.toggleMenuItemAvailability(it, menuItem) }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // name is remembered inside this branch, so it resets to empty each time the dialog opens.
    if (showAddCategoryDialog) {
        var name by remember { mutableStateOf("") }
        // The confirm button stays disabled for a blank name, and the text passes through
        // toTitleCase before addCategory.
        AlertDialog(
            onDismissRequest = { showAddCategoryDialog = false },
            title = { Text("New category") },
            text = { OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = {
                    viewModel.addCategory(name.toTitleCase())
                    showAddCategoryDialog = false
                }) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { showAddCategoryDialog = false }) { Text("Cancel") } }
        )
    }
}

/** One menu item: name, price with its discount and offer, and the availability switch. */
@Composable
private fun MenuItemRow(menuItem: MenuItem, onClick: () -> Unit, onAvailabilityChange: () -> Unit) {
    // Available items use surfaceVariant and unavailable ones plain surface, alongside the Not
    // available label.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = if (menuItem.isAvailable) MaterialTheme.colorScheme.surfaceVariant else MaterialTheme.colorScheme.surface
        )
    ) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(menuItem.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A discount counts only if it parses as a number above zero. With price
                    // 120.00 and discount 99.00, the price is struck through and followed by
                    // ₹99.00. A discount of 0.00, or text that is not a number, shows the plain
                    // price.
                    val discount = menuItem.discountPrice?.toDoubleOrNull()?.takeIf { it > 0 }
                    Text(
                        "₹${menuItem.price}",
                        textDecoration = if (discount != null) TextDecoration.LineThrough else null
                    )
                    // The raw discountPrice string is shown rather than the parsed number, so its
                    // formatting is kept as sent.
                    discount?.let { Text("₹${menuItem.discountPrice}", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold) }
                    // The offer needs both quantities above zero, with null counting as zero. Buy
                    // 2 and get 1 reads Buy 2 get 1, while buy 2 with get null shows nothing.
                    if ((menuItem.bogoBuyQuantity ?: 0) > 0 && (menuItem.bogoGetQuantity ?: 0) > 0) {
                        Text("Buy ${menuItem.bogoBuyQuantity} get ${menuItem.bogoGetQuantity}", color = MaterialTheme.colorScheme.tertiary)
                    }
                }
                if (!menuItem.isAvailable) Text("Not available", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            // The switch passes no new value; checked follows menuItem.isAvailable, so it only
            // flips once the item data changes.
            Switch(checked = menuItem.isAvailable, onCheckedChange = { onAvailabilityChange() })
        }
    }
    // The divider follows each card inside the same lazy item, on top of the 8 dp list spacing.
    HorizontalDivider()
}
