/*
 * Renders one restaurant's order board from ChefViewModel's state: OrdersScreen obtains the view
 * model and stacks OrdersHeader above OrdersBoard. OrdersBoard groups the state's order lists into
 * titled sections and lays them out either as one grid or as tabs over a pager, depending on
 * width. SectionOrderCard uses the section title to pick which actions an order's card gets,
 * wrapping view model calls in small action objects or lambdas bound to that order. OrderCard
 * draws the order and shows a button only for each action it receives, further filtered by status,
 * payment and user role.
 */
package com.selrerex.admin.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.ui.viewmodels.ChefUiState
import com.selrerex.admin.ui.viewmodels.ChefViewModel
import kotlinx.coroutines.launch
import org.koin.compose.getKoin
import org.koin.core.parameter.parametersOf

/**
 * The Orders tab (and the orders/{restaurantId} route): the live order board of one restaurant.
 */
@Composable
fun OrdersScreen(navController: NavController, restaurantId: String, isCounterView: Boolean = false) {
    // Kept by the navigation entry, so a revisit reuses its socket and leaving clears it.
    val koin = getKoin()
    // The factory runs only when the store has no ChefViewModel yet, so the Koin parameter
    // restaurantId is read only on first creation.
    val viewModel: ChefViewModel = viewModel { koin.get { parametersOf(restaurantId) } }
    val uiState by viewModel.uiState.collectAsState()
    Column(Modifier.fillMaxSize()) {
        OrdersHeader(uiState, onRefresh = viewModel::refreshOrders)
        // The counter view hides the Completed section; every other use shows it.
        OrdersBoard(uiState, viewModel, showCompleted = !isCounterView)
    }
}

/** Connection state, errors and refresh above the board. */
@Composable
fun OrdersHeader(uiState: ChefUiState, onRefresh: () -> Unit) {
    Column {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Shows a green Live or an error-coloured Offline, taken from the view model's
            // connection flag.
            Text(
                if (uiState.isConnected) "● Live" else "● Offline",
                color = if (uiState.isConnected) Color(0xFF16A34A) else MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.width(12.dp))
            // The error takes the free width; without an error, a weighted spacer takes it, so the
            // refresh button stays at the right edge.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f)) } ?: Spacer(Modifier.weight(1f))
            IconButton(onClick = onRefresh) { Icon(Icons.Default.Refresh, contentDescription = "Refresh") }
        }
        // A thin bar appears under the row while loading, so the board below stays visible.
        if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
    }
}

/**
 * The sections the view model keeps: table orders, incoming (awaiting payment), token assigned
 * and completed. Side by side on a wide window; on a narrow one, tabs over a pager.
 */
@Composable
fun OrdersBoard(uiState: ChefUiState, viewModel: ChefViewModel, showCompleted: Boolean = true) {
    // Rebuilt on each recomposition from the current lists. Table orders and Token assigned are
    // always present, plus Incoming for owners and Completed unless hidden, which gives two to
    // four sections in that order.
    val sections = buildList {
        add("Table orders" to uiState.tableOrders)
        // Only owners are shown incoming orders by the view model.
        if (uiState.isOwner) add("Incoming" to uiState.incomingOrders)
        add("Token assigned" to uiState.tokenAssignedOrders)
        if (showCompleted) add("Completed" to uiState.completedOrders)
    }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // At 1000dp or more, every section goes into one shared grid; below that, each section
        // gets its own page.
        if (maxWidth >= 1000.dp) {
            // One grid: each section's title spans the whole line, its orders fill the cells.
            val oneCell: (LazyGridItemSpanScope, Order) -> GridItemSpan = { _, _ -> GridItemSpan(1) }
            LazyVerticalGrid(
                columns = GridCells.Adaptive(320.dp),
                modifier = Modifier.fillMaxSize().padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Titles are distinct, so header keys are too. All orders share one grid here, so
                // an order id present in two sections at once would repeat a key, which the grid
                // rejects.
                sections.forEachIndexed { sectionIndex, (title, orders) ->
                    item(key = "header-$title", span = { GridItemSpan(maxLineSpan) }) {
                        Text("$title (${orders.size})", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    }
                    // Each section keys its cells by order id; the adapters read the order at an index.
                    when (sectionIndex % 4) {
                        // The branch follows the section's position, not its title. Example: for
                        // an owner with Completed shown, index 0 is Table orders, 1 Incoming, 2
                        // Token assigned and 3 Completed; for anyone else, Token assigned moves to
                        // 1 and Completed to 2. All four branches draw the same SectionOrderCard
                        // and differ only in their key, span and content-type adapters.
                        0 -> items(
                            count = orders.size,
                            key = OrderItemKeyAt({ it.id }, orders),
                            span = OrderItemSpanAt(oneCell, orders),
                            contentType = OrderItemContentTypeAt(OrderItemNullContentType, orders)
                        ) { index -> SectionOrderCard(title, orders[index], uiState, viewModel) }
                        // This branch holds Incoming for an owner and Token assigned for anyone
                        // else.
                        1 -> items(
                            count = orders.size,
                            key = SecondOrderItemKeyAt({ it.id }, orders),
                            span = SecondOrderItemSpanAt(oneCell, orders),
                            contentType = SecondOrderItemContentTypeAt(SecondOrderItemNullContentType, orders)
                        ) { index -> SectionOrderCard(title, orders[index], uiState, viewModel) }
                        // This branch holds Token assigned for an owner; for anyone else, it holds
                        // Completed when that section is shown.
                        2 -> items(
                            count = orders.size,
                            key = ThirdOrderItemKeyAt<Order>({ it.id }, orders),
                            span = ThirdOrderItemSpanAt(oneCell, orders),
                            contentType = ThirdOrderItemContentTypeAt<Order>({ null }, orders)
                        ) { index -> SectionOrderCard(title, orders[index], uiState, viewModel) }
                        else -> items(
                            count = orders.size,
                            key = ItemKeyByIndex({ (it as Order).id }, orders),
                            span = ItemSpanByIndex({ scope, item -> oneCell(scope, item as Order) }, orders),
                            contentType = ItemContentTypeLambda(orders.map(NullItemKey))
                        ) { index -> SectionOrderCard(title, orders[index], uiState, viewModel) }
                    }
                }
            }
        } else {
            // The page count is read from sections.size, which drops from four to three or two
            // when Incoming or Completed is left out.
            val pagerState = rememberPagerState { sections.size }
            val scope = rememberCoroutineScope()
            Column(Modifier.fillMaxSize()) {
                // The selected tab follows the pager's current page, so a swipe also moves the tab
                // indicator.
                TabRow(selectedTabIndex = pagerState.currentPage) {
                    sections.forEachIndexed { index, (title, orders) ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = { scope.launch { pagerState.animatedScrollToPage(index) } },
                            text = { Text("$title (${orders.size})") }
                        )
                    }
                }
                // Each page has its own list keyed by order id, so keys only need to be unique
                // within one section.
                HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                    val (title, orders) = sections[page]
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxSize().padding(8.dp)) {
                        items(orders, key = { it.id }) { order -> SectionOrderCard(title, order, uiState, viewModel) }
                    }
                }
            }
        }
    }
}

/** The card of one order with the actions its section offers. */
@Composable
private fun SectionOrderCard(title: String, order: Order, uiState: ChefUiState, viewModel: ChefViewModel) {
    // Membership in the view model's highlighted id set decides the border and the dismiss button.
    val isHighlighted = order.id in uiState.highlightedOrderIds
    // The title string picks the action set, so renaming a section in OrdersBoard changes its
    // buttons; Table orders has no branch of its own and takes the last one. Only Token assigned
    // gets Complete through onUpdateStatus, and Incoming gets neither item cancel nor Start
    // preparing. Completed shows no highlight, offers payment only when not cancelled and
    // Delivered only when not yet delivered, and is the only section with Reopen.
    when (title) {
        "Incoming" -> OrderCard(
            order = order, userRole = uiState.userRole, isHighlighted = isHighlighted,
            onSetItemStatus = IncomingOrderSetItemStatus(viewModel, order),
            onMarkReady = IncomingOrderMarkReady(viewModel, order),
            onConfirmPayment = IncomingOrderConfirmPayment(viewModel, order),
            onCancel = IncomingOrderCancel(viewModel, order),
            onPrintReceipt = IncomingOrderPrintReceipt(viewModel, order),
            onDismissHighlight = IncomingOrderDismissHighlight(viewModel, order)
        )
        "Token assigned" -> OrderCard(
            order = order, userRole = uiState.userRole, isHighlighted = isHighlighted,
            onSetItemStatus = TokenAssignedOrderSetItemStatus(viewModel, order),
            onMarkReady = TokenAssignedOrderMarkReady(viewModel, order),
            onConfirmPayment = TokenAssignedOrderConfirmPayment(viewModel, order),
            onCancel = TokenAssignedOrderCancel(viewModel, order),
            onCancelItem = TokenAssignedOrderCancelItem(viewModel, order),
            onPrintReceipt = TokenAssignedOrderPrintReceipt(viewModel, order),
            onDismissHighlight = TokenAssignedOrderDismissHighlight(viewModel, order),
            onUpdateStatus = { status, note -> viewModel.updateOrderStatus(order.id, status, note) },
            onStartPreparing = { viewModel.updateOrderStatus(order.id, "preparing") }
        )
        "Completed" -> OrderCard(
            order = order, userRole = uiState.userRole,
            onSetItemStatus = CompletedOrderSetItemStatus(viewModel, order),
            onReopen = ReopenOrderAction(viewModel, order),
            // A ready table order is settled from here too.
            onConfirmPayment = { viewModel.confirmPayment(order) }.takeIf { !order.currentStatus?.name.equals("Cancelled", true) },
            onPrintReceipt = CompletedOrderPrintReceipt(viewModel, order),
            onMarkDelivered = { viewModel.updateOrderStatus(order.id, "delivered") }.takeIf { !order.currentStatus?.name.equals("Delivered", true) }
        )
        else -> OrderCard(
            order = order, userRole = uiState.userRole, isHighlighted = isHighlighted,
            onSetItemStatus = SetItemStatusAction(viewModel, order),
            onMarkReady = MarkOrderReadyAction(viewModel, order),
            onConfirmPayment = { viewModel.confirmPayment(order) },
            onCancel = CancelOrderAction(viewModel, order),
            onCancelItem = { item -> viewModel.cancelOrderItem(order, item) },
            onPrintReceipt = PrintOrderReceiptAction(viewModel, order),
            onDismissHighlight = { viewModel.dismissHighlight(order.id) },
            onStartPreparing = { viewModel.updateOrderStatus(order.id, "preparing") }
        )
    }
}

/**
 * One order: token or table, type, status and time, its items (each can be marked ready or
 * cancelled), the total and the actions that the caller passes; an absent action shows no button.
 * A highlighted order (a new table order) has a border until it is dismissed.
 */
@Composable
fun OrderCard(
    order: Order,
    userRole: String,
    isHighlighted: Boolean = false,
    onSetItemStatus: ((OrderItem, String) -> Unit)? = null,
    onMarkReady: (() -> Unit)? = null,
    onConfirmPayment: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    onCancelItem: ((OrderItem) -> Unit)? = null,
    onReopen: (() -> Unit)? = null,
    onPrintReceipt: (() -> Unit)? = null,
    onDismissHighlight: (() -> Unit)? = null,
    onUpdateStatus: ((String, String?) -> Unit)? = null,
    onStartPreparing: (() -> Unit)? = null,
    onMarkDelivered: (() -> Unit)? = null,
) {
    // A missing status counts as Pending, which also lets Start preparing show for it.
    val status = order.currentStatus?.name ?: "Pending"
    // The comparison ignores case, so Cancelled and CANCELLED both count as cancelled.
    val cancelled = status.equals("Cancelled", ignoreCase = true)
    // An amber 3dp border marks a highlighted order; a cancelled order takes the error container
    // colour.
    Card(
        border = if (isHighlighted) BorderStroke(3.dp, Color(0xFFF59E0B)) else null,
        colors = CardDefaults.cardColors(containerColor = if (cancelled) MaterialTheme.colorScheme.errorContainer else MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // A non-blank table identifier wins, so table 5 reads Table 5. A null or blank
                    // identifier falls back to the token, and a missing token shows a dash.
                    Text(
                        order.tableIdentifier?.takeIf { it.isNotBlank() }?.let { "Table $it" } ?: "Token #${order.tokenNumber ?: "–"}",
                        style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold
                    )
                    // Null parts drop out before the rest are joined with a middle dot. The token
                    // is repeated here only when a table identifier is present, and the creation
                    // time keeps its first 16 characters with any T turned into a space.
                    Text(
                        listOfNotNull(
                            order.tokenNumber?.takeIf { order.tableIdentifier != null }?.let { "Token #$it" },
                            order.orderType, order.createdAt.take(16).replace('T', ' ').takeIf { it.isNotBlank() }
                        ).joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // The chip is display only and does nothing on click. Paid orders get a Paid
                // suffix unless the status itself is already Paid.
                AssistChip(onClick = {}, label = { Text(status + if (order.isPaid && !status.equals("Paid", ignoreCase = true)) " · Paid" else "") })
                // The close button needs both a highlight and a handler; Completed cards pass
                // neither.
                if (isHighlighted && onDismissHighlight != null) {
                    IconButton(onClick = onDismissHighlight) { Icon(Icons.Default.Close, contentDescription = "Dismiss") }
                }
            }
            HorizontalDivider(Modifier.padding(vertical = 6.dp))
            // Item cancellation is matched exactly on the status name Cancelled, with case, unlike
            // the order's check above.
            order.items.forEach { item ->
                val itemCancelled = item.status?.name == "Cancelled"
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Prepared items are drawn in green; a cancelled item keeps its row with a
                    // suffix.
                    Text(
                        "${item.quantity}x ${item.nameAtOrder}" + if (itemCancelled) " (cancelled)" else "",
                        modifier = Modifier.weight(1f),
                        color = if (item.isPrepared) Color(0xFF16A34A) else Color.Unspecified
                    )
                    // Per-item buttons are hidden on cancelled items and on every item of a
                    // cancelled order.
                    if (!itemCancelled && !cancelled) {
                        // The button toggles: a prepared item sends Pending and reads Undo, and
                        // any other item sends Ready.
                        onSetItemStatus?.let { setStatus ->
                            TextButton(onClick = { setStatus(item, if (item.isPrepared) "Pending" else "Ready") }) {
                                Text(if (item.isPrepared) "Undo" else "Ready")
                            }
                        }
                        onCancelItem?.let { cancelItem ->
                            IconButton(onClick = { cancelItem(item) }) { Icon(Icons.Default.Close, contentDescription = "Cancel ${item.nameAtOrder}") }
                        }
                    }
                }
            }
            // No total line appears when the amount is null.
            order.totalAmount?.let { Text("Total ₹$it", fontWeight = FontWeight.Bold) }
            Spacer(Modifier.height(6.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // On a cancelled order, only Reopen and Print can still appear.
                if (!cancelled) {
                    // Start preparing shows only while the status is Pending, ignoring case.
                    onStartPreparing?.takeIf { status.equals("Pending", true) }?.let { OutlinedButton(onClick = it) { Text("Start preparing") } }
                    onMarkReady?.let { Button(onClick = it) { Text("Mark ready") } }
                    // Payment is taken by the owner and staff, not in the kitchen.
                    if (!order.isPaid && userRole != "CHEF") onConfirmPayment?.let { Button(onClick = it) { Text("Confirm payment") } }
                    // Delivered appears only where the caller passes a handler, which
                    // SectionOrderCard does only for completed orders not yet delivered.
                    onMarkDelivered?.let { OutlinedButton(onClick = it) { Text("Delivered") } }
                    // Complete sends the status Completed with no note.
                    onUpdateStatus?.let { update -> OutlinedButton(onClick = { update("Completed", null) }) { Text("Complete") } }
                    onCancel?.let { TextButton(onClick = it) { Text("Cancel order", color = MaterialTheme.colorScheme.error) } }
                }
                // Reopen is kept from chefs whether or not the order is cancelled, and the role
                // must match CHEF exactly.
                onReopen?.takeIf { userRole != "CHEF" }?.let { OutlinedButton(onClick = it) { Text("Reopen") } }
                // Print shows on every card whose caller passes a handler, cancelled or not.
                onPrintReceipt?.let { TextButton(onClick = it) { Text("Print") } }
            }
        }
    }
}
