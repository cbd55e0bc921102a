package com.selrerex.admin.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.ui.viewmodels.CategoryViewModel
import com.selrerex.admin.ui.viewmodels.TableOrderViewModel
import com.selrerex.admin.ui.viewmodels.TablesViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * The Tables tab: a grid of table cards with their open orders, adding a table, and beside the
 * grid the ordering panel of the table being served.
 */
@Composable
fun TablesScreen(restaurantId: String, sharedCategoryViewModel: CategoryViewModel) {
    val viewModel: TablesViewModel = koinInject { parametersOf(restaurantId) }
    val collectedUiState = viewModel.uiState.collectAsState()
    val uiState = collectedUiState.value
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val historyTableToView: MutableState<String?> = remember { mutableStateOf(null) }
    val selectedTableForOrdering: MutableState<TableEntity?> = remember { mutableStateOf(null) }
    var showAddTable by remember { mutableStateOf(false) }
    // A failed refresh means the backend can't be reached; deleting a table waits until it can.
    val isOffline = uiState.error?.startsWith("Could not refresh") == true

    LaunchedEffect(uiState.error) {
        uiState.error?.let { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Row(Modifier.padding(padding).fillMaxSize()) {
            Column(Modifier.weight(1f).fillMaxHeight().padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Tables (${uiState.tables.size})", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
                    IconButton(onClick = viewModel::refresh) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
                    Button(onClick = { showAddTable = true }) {
                        Icon(Icons.Default.Add, contentDescription = null)
                        Text("Add Table")
                    }
                }
                Spacer(Modifier.height(12.dp))
                if (uiState.tables.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("No tables yet. Add your first table.") }
                }
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(280.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    val tables: List<Any?> = uiState.tables
                    items(
                        count = tables.size,
                        key = TableItemKey({ (it as TableEntity).id }, tables),
                        span = TableItemSpan({ _, _ -> GridItemSpan(1) }, tables),
                        contentType = TableItemContentType(TableItemKeyNull, tables)
                    ) { index ->
                        TableItemContent(tables, viewModel, collectedUiState, historyTableToView, selectedTableForOrdering, isOffline, scope, snackbarHostState).invoke(this, index)
                    }
                }
            }
            selectedTableForOrdering.value?.let { table ->
                VerticalDivider()
                // Keyed on the table, so another table gets its own order view model.
                key(table.id) { TableOrderPanel(
                    restaurantId = restaurantId,
                    table = table,
                    categoryViewModel = sharedCategoryViewModel,
                    onClose = { selectedTableForOrdering.value = null },
                    onSent = {
                        selectedTableForOrdering.value = null
                        viewModel.refresh()
                    }
                ) }
            }
        }
    }

    if (showAddTable) {
        var name by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showAddTable = false },
            title = { Text("New table") },
            text = { OutlinedTextField(name, { name = it }, label = { Text("Table name, e.g. T1") }, singleLine = true) },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = {
                    viewModel.addTable(name)
                    showAddTable = false
                }) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { showAddTable = false }) { Text("Cancel") } }
        )
    }

    historyTableToView.value?.let { tableName ->
        LaunchedEffect(tableName) { viewModel.onTableCardExpanded(tableName) }
        TableHistoryDialog(tableName, uiState.historyOrders[tableName], onDismiss = { historyTableToView.value = null })
    }
}

/**
 * One table: its name, whether it is occupied and the guest PIN, the open order's token, items and
 * total, with cancel, history, settle and order actions; expanded, the table's own actions.
 */
@Composable
fun ExpandableTableCard(
    table: TableEntity,
    orderWithItems: OrderWithItems?,
    onCancel: () -> Unit,
    onView: () -> Unit,
    onPay: () -> Unit,
    onOrder: () -> Unit,
    onExpand: () -> Unit,
    onRelease: () -> Unit,
    onDelete: () -> Unit,
    onCopyUrl: () -> Unit,
    onShareUrl: () -> Unit,
    onDownloadQr: () -> Unit,
    historyCount: Int?
) {
    var expanded by remember { mutableStateOf(false) }
    val occupied = table.isOccupied || orderWithItems != null
    Card(
        colors = CardDefaults.cardColors(
            containerColor = if (occupied) Color(0xFFFFF3E0) else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(table.name, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, color = Color(0xFF1F1F1F).takeIf { occupied } ?: Color.Unspecified)
                    Text(
                        if (occupied) "Occupied" else "Free",
                        color = if (occupied) Color(0xFFB45309) else Color(0xFF16A34A),
                        fontWeight = FontWeight.Bold
                    )
                    table.guestPin?.let { Text("Guest PIN: $it", style = MaterialTheme.typography.bodySmall, color = Color(0xFF1F1F1F).takeIf { occupied } ?: Color.Unspecified) }
                }
                IconButton(onClick = {
                    expanded = !expanded
                    if (expanded) onExpand()
                }) { Icon(if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore, contentDescription = "More") }
            }
            orderWithItems?.let { active ->
                HorizontalDivider(Modifier.padding(vertical = 6.dp))
                Text("Token #${active.order.tokenNumber ?: "-"}", fontWeight = FontWeight.Bold, color = Color(0xFF1F1F1F))
                active.items.forEach { item ->
                    Text(
                        "${item.quantity}x ${item.nameAtOrder}" + if (item.status == "Cancelled") " (cancelled)" else "",
                        style = MaterialTheme.typography.bodyMedium,
                        color = Color(0xFF1F1F1F)
                    )
                }
                Text("Total ₹${"%.2f".format(active.order.totalAmount)}", fontWeight = FontWeight.Bold, color = Color(0xFF1F1F1F))
            }
            Spacer(Modifier.height(8.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Button(onClick = onOrder) { Text(if (orderWithItems != null) "Add items" else "Take order") }
                if (orderWithItems != null) {
                    Button(onClick = onPay) { Text("Settle bill") }
                    OutlinedButton(onClick = onCancel) { Text("Cancel order") }
                }
                TextButton(onClick = onView) { Text("History") }
            }
            if (expanded) {
                HorizontalDivider(Modifier.padding(vertical = 6.dp))
                historyCount?.let { Text("$it past order(s)", style = MaterialTheme.typography.bodySmall) }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    TextButton(onClick = onRelease) { Text("Release") }
                    TextButton(onClick = onCopyUrl) { Text("Copy URL") }
                    TextButton(onClick = onShareUrl) { Text("Share URL") }
                    TextButton(onClick = onDownloadQr) { Text("QR PDF") }
                    TextButton(onClick = onDelete) { Text("Delete", color = MaterialTheme.colorScheme.error) }
                }
            }
        }
    }
}

/**
 * Taking an order for one table: the menu by category from the shared menu, the cart with plus and
 * minus, the running total and sending the new items to the kitchen.
 */
@Composable
private fun TableOrderPanel(
    restaurantId: String,
    table: TableEntity,
    categoryViewModel: CategoryViewModel,
    onClose: () -> Unit,
    onSent: () -> Unit
) {
    val viewModel: TableOrderViewModel = koinInject { parametersOf(restaurantId, table) }
    val uiState by viewModel.uiState.collectAsState()
    val categories by categoryViewModel.categories.collectAsState()
    val menuItems by categoryViewModel.selectedCategoryItems.collectAsState()
    // The chip is the category that the shared menu has selected.
    val selectedCategoryId by categoryViewModel.selectedCategoryId.collectAsState()

    Column(Modifier.width(420.dp).fillMaxHeight().padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Order for ${table.name}", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Close") }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            categories.forEach { category ->
                FilterChip(
                    selected = category.id == selectedCategoryId,
                    onClick = { categoryViewModel.selectCategory(category) },
                    label = { Text(category.name) }
                )
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(menuItems.filter { it.isAvailable }, key = { it.id }) { item ->
                Row(
                    Modifier.fillMaxWidth().clickable { viewModel.addToCart(item) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(item.name, modifier = Modifier.weight(1f))
                    Text("₹${item.price}")
                    Icon(Icons.Default.Add, contentDescription = "Add ${item.name}")
                }
            }
        }
        HorizontalDivider()
        Text("Cart", style = MaterialTheme.typography.titleMedium)
        LazyColumn(Modifier.heightIn(max = 220.dp)) {
            items(uiState.cartItems, key = { it.menuItem.id }) { cartItem ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(cartItem.menuItem.name, modifier = Modifier.weight(1f))
                    IconButton(onClick = { viewModel.decreaseCartItem(cartItem.menuItem) }) { Icon(Icons.Default.Remove, contentDescription = "Less") }
                    Text("${cartItem.quantity}")
                    IconButton(onClick = { viewModel.addToCart(cartItem.menuItem) }) { Icon(Icons.Default.Add, contentDescription = "More") }
                }
            }
        }
        Text("Total ₹${"%.2f".format(uiState.totalAmount)}", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = viewModel::clearCart) { Text("Clear") }
            Button(onClick = { viewModel.submitOrder(onSent) }, enabled = uiState.cartItems.isNotEmpty() && !uiState.isSaving) {
                if (uiState.isSaving) CircularProgressIndicator(Modifier.height(20.dp), strokeWidth = 2.dp) else Text("Send to kitchen")
            }
        }
    }
}

/** The table's past orders, newest first. */
@Composable
private fun TableHistoryDialog(tableName: String, history: List<OrderWithItems>?, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("History of $tableName") },
        text = {
            when {
                history == null -> CircularProgressIndicator()
                history.isEmpty() -> Text("No past orders.")
                else -> LazyColumn(Modifier.heightIn(max = 400.dp)) {
                    items(history, key = { it.order.id }) { past ->
                        Column(Modifier.padding(vertical = 6.dp)) {
                            Text("Token #${past.order.tokenNumber ?: "-"} · ${past.order.createdAt.take(16).replace('T', ' ')} · ${past.order.status ?: ""}", fontWeight = FontWeight.Bold)
                            Text(past.items.joinToString { "${it.quantity}x ${it.nameAtOrder}" })
                            Text("₹${"%.2f".format(past.order.totalAmount)}")
                        }
                        HorizontalDivider()
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
