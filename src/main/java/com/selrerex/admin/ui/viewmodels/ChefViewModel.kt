/*
 * Drives the kitchen order screen through a single ChefUiState flow that the UI reads. The order
 * lists are filled by observing the repository's pending and completed orders, not by the action
 * methods directly. Each action first writes an optimistic copy of the order into the repository,
 * so the screen changes through that same observation path, and then calls the API or the socket.
 * Several actions then reload with refreshOrders after a short delay, and failures appear as an
 * error message. Construction starts the role and restaurant lookups, the database observation, a
 * server sync and a websocket listener that reconnects after it closes or errors. The top-level
 * helpers turn stored rows into network Orders and sort them for display.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.network.OrderStatus
import com.selrerex.admin.network.OrderStatusUpdateRequest
import com.selrerex.admin.network.OrderWebSocketClient
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.SocketUpdate
import com.selrerex.admin.platform.PrinterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChefViewModel(
    private val restaurantId: String,
    private val orderRepository: OrderRepository,
    private val printerService: PrinterService,
    private val apiClient: SelreRexApiClient,
    private val globalNotificationViewModel: GlobalNotificationViewModel
) : ViewModel() {

    /**
     * All state changes go through update, which retries its copy atomically, so writes from the
     * IO dispatcher, the socket collector and the main thread do not overwrite one another.
     */
    private val _uiState = MutableStateFlow(ChefUiState())
    val uiState: StateFlow<ChefUiState> = _uiState.asStateFlow()

    /**
     * One socket client exists per view model; it is also used to send the ready signal in
     * markOrderAsReadyAction, and it is closed in onCleared.
     */
    private val webSocketClient = OrderWebSocketClient()
    /**
     * Holds the current collection so that a new connect can cancel the previous one first.
     */
    private var webSocketJob: Job? = null

    /**
     * These launches run concurrently, so the profile role may arrive after the first order lists
     * have been built from the database.
     */
    init {
        // Use the stored role until the profile has been fetched
        val immediateRole = TokenManager.getUserRole() ?: "OWNER"
        _uiState.update { it.copy(userRole = immediateRole) }

        fetchRestaurantDetails()
        determineUserRole()
        observeOrders()
        refreshOrders()
        startListeningForOrderUpdates()
    }

    /**
     * Fetches the profile and sets both isOwner and userRole; on failure it only logs, so the
     * stored role from init stays and isOwner keeps its previous value.
     */
    private fun determineUserRole() {
        viewModelScope.launch {
            try {
                println("ChefViewModel: Determining user role...")
                val response = apiClient.getUserProfile()
                println("ChefViewModel: Profile fetched. isOwner=${response.isOwner}, isChef=${response.isChef}, isStaff=${response.isStaff}")
                val isOwner = response.isOwner == true // Safe null check

                // Highest privilege wins: owner, then chef, then staff
                val role = when {
                    // For example, a profile with isOwner null, isChef true and isStaff true gives
                    // role CHEF and isOwner false.
                    response.isOwner == true -> "OWNER"
                    response.isChef -> "CHEF"
                    response.isStaff -> "STAFF"
                    else -> "GUEST"
                }
                _uiState.update { it.copy(isOwner = isOwner, userRole = role) }
            } catch (e: Exception) {
                println("ChefViewModel: Role check failed - ${e.message}")

            }
        }
    }

    /**
     * Loading and the error are reset synchronously before the IO work starts. The lists
     * themselves arrive through observeOrders once the repository writes, so this method only
     * tracks loading, error and connection state.
     */
    fun refreshOrders() {
        _uiState.update { it.copy(isLoading = true, error = null) } // # Reset error on retry

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // # Prune old local data, then sync from the server
                orderRepository.pruneOldData()
                orderRepository.refreshOrders(syncOffline = true)
                _uiState.update { it.copy(isLoading = false, error = null, isConnected = true) }
            } catch (e: Exception) {
                // For example, "Failed to connect to host" sets isConnected to false and shows the
                // offline text. An "UnknownHost" message shows the same text, but isConnected is
                // left true because only "connect" is checked here.
                val isNetError = e.message?.contains("connect", ignoreCase = true) == true
                _uiState.update { it.copy(
                    isLoading = false,
                    error = getUserFriendlyErrorMessage(e),
                    isConnected = !isNetError // # Sync connection status badge
                ) }
            }
        }
    }

    // # Maps exceptions to user-facing messages
    private fun getUserFriendlyErrorMessage(e: Exception): String {
        // Checks run in order and the first match wins; a null message becomes empty and falls
        // through to the generic text. The "connect" and "UnknownHost" checks ignore case, while
        // the authentication and JSON checks are case-sensitive.
        val msg = e.message ?: ""
        // # Decode common exception types into clean actions
        return when {
            msg.contains("connect", ignoreCase = true) || msg.contains("UnknownHost", ignoreCase = true) ->
                "You are currently offline. Please check your internet connection."
            msg.contains("Authentication credentials") || msg.contains("Unexpected JSON token") || msg.contains("401") ->
                "Session expired. Please log out and log back in."
            else -> "Oops! Something went wrong. Pull down to refresh."
        }
    }

    /**
     * Clears the stored token and phone and disconnects global notifications before raising
     * navigateToLogin; onLoginNavigationComplete lowers the flag again after the screen has
     * navigated.
     */
    fun logout() { TokenManager.clearTokenAndPhone(); globalNotificationViewModel.disconnect(); _uiState.update { it.copy(navigateToLogin = true) } }
    fun onLoginNavigationComplete() { _uiState.update { it.copy(navigateToLogin = false) } }

    /**
     * A failure only logs, so restaurantName keeps its previous value.
     */
    private fun fetchRestaurantDetails() {
        viewModelScope.launch {
            try {
                val details = apiClient.getRestaurantDetails(restaurantId)
                _uiState.update { it.copy(restaurantName = details.name) }
            } catch (e: Exception) { println("ChefViewModel: Details fetch failed") }
        }
    }

    /**
     * combine emits once both flows have emitted and again on every later emission of either one,
     * and each emission rebuilds all four lists from scratch.
     */
    private fun observeOrders() {
        combine(
            orderRepository.pendingOrders,
            orderRepository.completedOrders
        ) { pendingEntities: List<OrderWithItems>, completedEntities: List<OrderWithItems> ->

            val allPendingNetwork = pendingEntities.map { it.toNetworkOrder() }
            val allCompletedNetwork = completedEntities.map { it.toNetworkOrder() }

            // # Pending orders that are effectively ready move into history.
            // # If all items are prepared, we treat it as "Ready" even if API didn't say so.
            val (effectivelyReady, truePending) = allPendingNetwork.partition { order ->
                val allItemsReady = order.items.all { it.isPrepared } && order.items.isNotEmpty()
                // Status names are compared exactly, so case matters. For example, an order with
                // two prepared items and status "Pending" moves to history, while an order with no
                // items moves only if its status or isCompleted says so.
                val statusIsReady = order.currentStatus?.name == "Ready"

                // # Ready or completed orders belong in history
                allItemsReady || statusIsReady || order.isCompleted || order.currentStatus?.name == "Completed"
            }

            // # Combine into a unified, de-duplicated history list
            val unifiedCompleted = (allCompletedNetwork + effectivelyReady)
                .sortedWith(CreatedAtDescending())
                .distinctBy { it.id }

            // # Split the remaining pending orders into table and kiosk orders. The two flows emit
            // one after the other, so an order that has just been completed can stand in both for a
            // moment: the completed list wins, and no order is shown (or keyed) twice.
            val (tableOrders, kioskOrders) = truePending.filter { o -> unifiedCompleted.none { it.id == o.id } }.partition {
                // An order counts as a table order by its type or by any non-empty table
                // identifier; for example, type "kiosk" with identifier "T3" is a table order, and
                // type "kiosk" with identifier "" is a kiosk order.
                it.orderType.equals("table_order", ignoreCase = true) || !it.tableIdentifier.isNullOrEmpty()
            }

            // Kiosk orders with a token go to the token list, sorted by token ascending; those
            // without one are incoming.
            val (tokenAssigned, incoming) = kioskOrders.partition {
                it.tokenNumber != null
            }

            // # Only owners see the incoming orders section
            val permittedIncoming = if (_uiState.value.isOwner) incoming else emptyList()

            // Setting isLoading false here ends loading on the first database emission, even while
            // the network refresh is still running. Table orders sort by identifier as text,
            // descending, so "T9" comes before "T10".
            _uiState.update {
                it.copy(
                    tableOrders = tableOrders.sortedByDescending { o -> o.tableIdentifier },
                    incomingOrders = permittedIncoming.sortedWith(CreatedAtDescending()),
                    tokenAssignedOrders = tokenAssigned.sortedWith(TokenNumberAscending()),
                    completedOrders = unifiedCompleted,
                    isLoading = false
                )
            }
        }.catch { e ->
            _uiState.update { it.copy(isLoading = false, error = "Database error: ${e.message}") }
        }.launchIn(viewModelScope)
    }

    /**
     * Cancels any earlier collection, connects with the stored token and collects on
     * viewModelScope. An Error or ConnectionClosed update marks the screen offline, waits five
     * seconds and calls this method again.
     */
    private fun startListeningForOrderUpdates() {
        webSocketJob?.cancel()
        val authToken = TokenManager.getToken() ?: ""
        webSocketJob = webSocketClient.connect(restaurantId, authToken)
            .onEach { update ->
                when (update) {
                    is SocketUpdate.Order -> {
                        // Only table orders are highlighted; the id stays in highlightedOrderIds
                        // until dismissHighlight removes it.
                        if (update.order.orderType.equals("table_order", ignoreCase=true)) { _uiState.update { it.copy(highlightedOrderIds = it.highlightedOrderIds + update.order.id) } }
                        // The write runs in its own coroutine, so collection moves on to the next
                        // socket message without waiting for it.
                        viewModelScope.launch { orderUpdateAction(update) }
                    }
                    is SocketUpdate.Error, is SocketUpdate.ConnectionClosed -> {
                        // # Mark offline, then reconnect after a delay
                        _uiState.update { it.copy(isConnected = false) }
                        delay(5000); startListeningForOrderUpdates()
                    }
                    is SocketUpdate.ConnectionOpened -> {
                        _uiState.update { it.copy(isConnected = true, error = null) } // # Clear any error once connected
                        // After every open, a full refresh pulls in orders that changed while the
                        // socket was down.
                        viewModelScope.launch { connectionOpenedAction() }
                    }
                    is SocketUpdate.CallStaff -> {}
                }
            }.launchIn(viewModelScope)
    }

    /**
     * The public actions only launch their private counterparts on viewModelScope; printing uses
     * the IO dispatcher because it talks to the printer.
     */
    fun confirmPayment(order: Order) { viewModelScope.launch { confirmPaymentAction(order) } }
    fun markOrderAsReady(order: Order) { viewModelScope.launch { markOrderAsReadyAction(order) } }
    fun cancelOrder(order: Order) { viewModelScope.launch { cancelOrderAction(order) } }
    fun reopenOrder(order: Order) { viewModelScope.launch { reopenOrderAction(order) } }
    fun setItemStatus(order: Order, itemId: Int, status: String) { viewModelScope.launch { setItemStatusAction(order, itemId, status) } }
    fun cancelOrderItem(order: Order, itemToCancel: OrderItem) { viewModelScope.launch { cancelOrderItemAction(order, itemToCancel) } }
    fun dismissHighlight(orderId: String) { _uiState.update { it.copy(highlightedOrderIds = it.highlightedOrderIds - orderId) } }
    fun printOrderReceipt(order: Order) { viewModelScope.launch(Dispatchers.IO) { printOrderReceiptAction(order) } }

    /**
     * The socket's order is stored as received; the screen then updates through observeOrders.
     */
    private suspend fun orderUpdateAction(update: SocketUpdate.Order) {
        orderRepository.handleRealTimeOrderUpdate(update.order)
    }

    /**
     * Forces a refresh of orders through the repository once the socket is open, with no local
     * state change first; a failure leaves the state as it is.
     */
    private suspend fun connectionOpenedAction() {
        try {
            orderRepository.refreshOrders(syncOffline = true)
        } catch (e: Exception) {
            println("ChefViewModel: Refresh after connect failed - ${e.message}")
        }
    }

    /**
     * The local copy is marked cancelled and completed, so it moves to history at once. On API
     * failure only the error is set, and the local cancelled state remains until the next refresh;
     * on success the 500 ms delay comes before the reload.
     */
    private suspend fun cancelOrderAction(order: Order) {
        val localUpdatedOrder = order.copy(currentStatus = OrderStatus(-1, "Cancelled", order.orderType), isCompleted = true)
        orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)

        try {
            apiClient.cancelOrder(order.id)
            delay(500)
            refreshOrders()
        } catch (e: Exception) {
            _uiState.update { it.copy(error = "Unable to cancel order right now.") }
        }
    }

    /**
     * Only the item with the matching id gets the Cancelled status, and its isPrepared is left as
     * it was. On failure the error is shown and refreshOrders reloads the server's state over the
     * local change.
     */
    private suspend fun cancelOrderItemAction(order: Order, itemToCancel: OrderItem) {
        try {
            val cancelledStatus = OrderStatus(-1, "Cancelled", order.orderType)
            val updatedItems = order.items.map {
                if (it.id == itemToCancel.id) {
                    it.copy(status = cancelledStatus)
                } else {
                    it
                }
            }

            val updatedOrder = order.copy(items = updatedItems)

            orderRepository.handleRealTimeOrderUpdate(updatedOrder)
            apiClient.cancelOrderItem(itemToCancel.id)
        } catch (e: Exception) {
            _uiState.update { it.copy(error = getUserFriendlyErrorMessage(e)) }
            refreshOrders()
        }
    }

    /**
     * Besides the repository write, this removes from tableOrders every order with the same table
     * identifier, not just this one. For example, paying one order at "T4" clears all T4 orders
     * until the next emission, and a null identifier matches every table order that has none.
     */
    private suspend fun confirmPaymentAction(order: Order) {
        val paidStatus = OrderStatus(-1, "Paid", order.orderType)

        val localUpdatedOrder = order.copy(isPaid = true, currentStatus = paidStatus, isCompleted = true)
        orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)

        _uiState.update { state ->
            val updatedTableOrders = state.tableOrders.filterNot { it.tableIdentifier == order.tableIdentifier }
            state.copy(tableOrders = updatedTableOrders)
        }

        try {
            apiClient.confirmPaymentStaff(order.id)
            delay(500)
            refreshOrders()
        } catch (e: Exception) {
            _uiState.update { it.copy(error = getUserFriendlyErrorMessage(e)) }
        }
    }

    /**
     * Marks every item Ready and prepared and the order Ready and completed, then sends the signal
     * over the websocket client instead of apiClient; nothing here refreshes afterwards.
     */
    private suspend fun markOrderAsReadyAction(order: Order) {
        val readyStatus = OrderStatus(-1, "Ready", order.orderType)
        val updatedItems = order.items.map {
            it.copy(status = readyStatus, isPrepared = true)
        }

        val localUpdatedOrder = order.copy(currentStatus = readyStatus, isCompleted = true, items = updatedItems)
        orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)

        webSocketClient.markOrderAsReady(order.id)
    }

    /**
     * Builds the text first and then prints. For example, a table order at "T2" with one Ready
     * item "Soup" of quantity 2 prints "2x Soup" under RUNNER CHIT, while an order without a token
     * and with id "a1b2c3" prints "TOKEN #a1b2".
     */
    private suspend fun printOrderReceiptAction(order: Order) {
        // Table orders get a runner chit with ready items, all others a bag tag
        val isRunnerChit = order.orderType.equals("table_order", ignoreCase = true) || !order.tableIdentifier.isNullOrEmpty()
        val receiptBuilder = StringBuilder()
        receiptBuilder.appendLine("\n================================")
        if (isRunnerChit) {
            receiptBuilder.appendLine("         RUNNER CHIT")
            receiptBuilder.appendLine("      ${order.tableIdentifier ?: "TABLE"}")
            receiptBuilder.appendLine("================================\n")
            // Items count as ready by either their status name "Ready" or their isPrepared flag.
            val itemsToRun = order.items.filter { it.status?.name == "Ready" || it.isPrepared }
            if (itemsToRun.isEmpty()) receiptBuilder.appendLine("No new items ready to run.") else itemsToRun.forEach { item -> receiptBuilder.appendLine("${item.quantity}x ${item.nameAtOrder}") }
        } else {
            receiptBuilder.appendLine("           BAG TAG")
            // Falls back to the first four characters of the id when no token exists.
            receiptBuilder.appendLine("      TOKEN #${order.tokenNumber ?: order.id.take(4)}")
            receiptBuilder.appendLine("================================\n")
            order.items.forEach { item -> receiptBuilder.appendLine("${item.quantity}x ${item.nameAtOrder}") }
        }
        receiptBuilder.appendLine("\n================================\n\n\n")
        val printText = receiptBuilder.toString()
        val printerAddress = printerService.getSavedPrinterAddress()
        try {
            // A null or empty saved address shows a setup error and prints nothing.
            if (printerAddress.isNullOrEmpty()) {
                _uiState.update { it.copy(error = "No Printer Connected. Setup in Profile.") }
            } else {
                printerService.printReceipt(printerAddress, printText)
            }
        } catch (e: Exception) {
            _uiState.update { it.copy(error = "Print Failed. Please check the printer.") }
        }
    }

    /**
     * Sets the order unpaid and Pending but leaves isCompleted unchanged. An order that was
     * completed therefore stays in history until the refresh brings the server's state, and a
     * failure keeps the local change and only shows the error.
     */
    private suspend fun reopenOrderAction(order: Order) {
        val localUpdatedOrder = order.copy(
            isPaid = false,
            currentStatus = OrderStatus(id = -1, name = "Pending", orderType = order.orderType)
        )
        orderRepository.handleRealTimeOrderUpdate(localUpdatedOrder)
        try {
            apiClient.reopenOrder(order.id)
            delay(500)
            refreshOrders()
        } catch (e: Exception) {
            _uiState.update { it.copy(error = "Unable to reopen order right now.") }
        }
    }

    /**
     * For example, with item A prepared and item B not, setting B to "Ready" makes every item
     * prepared, so the order becomes Ready and completed. Any other status clears that item's
     * isPrepared. isCompleted never goes back to false here, and only the item's status is sent to
     * the server.
     */
    private suspend fun setItemStatusAction(order: Order, itemId: Int, status: String) {
        try {
            // Optimistic Update for Item Status
            val updatedItems = order.items.map {
                if (it.id == itemId) it.copy(
                    status = OrderStatus(-1, status, order.orderType),
                    isPrepared = status == "Ready"
                ) else it
            }
            val updatedOrder = order.copy(
                items = updatedItems,
                isCompleted = order.isCompleted || updatedItems.all { it.isPrepared },
                currentStatus = if (updatedItems.all { it.isPrepared }) OrderStatus(-1, "Ready", order.orderType) else order.currentStatus
            )
            orderRepository.handleRealTimeOrderUpdate(updatedOrder) // Save locally

            apiClient.updateItemStatus(itemId, mapOf("status" to status))
        } catch (e: Exception) {
            _uiState.update { it.copy(error = getUserFriendlyErrorMessage(e)) }
            refreshOrders() // Revert on failure
        }
    }

    /**
     * Moves an order to the backend's status of that name (matched without regard to case), then
     * reloads; note is kept for the screens that pass one and is not sent.
     */
    fun updateOrderStatus(orderId: String, status: String, note: String? = null) {
        // Statuses are fetched on every call and the first name match wins. The order the server
        // returns is stored, so the screen shows the server's result instead of a local guess.
        viewModelScope.launch {
            try {
                val target = apiClient.getOrderStatuses(restaurantId).firstOrNull { it.name.equals(status, ignoreCase = true) }
                if (target == null) {
                    _uiState.update { it.copy(error = "Unknown order status: $status") }
                    return@launch
                }
                orderRepository.handleRealTimeOrderUpdate(apiClient.updateOrderStatus(orderId, OrderStatusUpdateRequest(target.id)))
            } catch (e: Exception) {
                _uiState.update { it.copy(error = getUserFriendlyErrorMessage(e)) }
            }
        }
    }

    /**
     * Closes the socket; the collecting job ends together with viewModelScope.
     */
    override fun onCleared() { super.onCleared(); webSocketClient.disconnect() }
}

/**
 * The status branches are checked in order: Cancelled, then completed, then token, then paid. For
 * example, a completed row with a null status yields "Completed", and an unpaid, uncompleted row
 * with a token and null status yields "Token Assigned". Item statuses get the order type "local",
 * and prices and the total are turned into text.
 */
internal fun OrderWithItems.toNetworkOrder(): Order = Order(
    id = order.id,
    orderType = order.orderType,
    tableIdentifier = order.tableIdentifier,
    tokenNumber = order.tokenNumber,
    isPaid = order.isPaid,
    isCompleted = order.isCompleted,
    currentStatus = when {
        // equals on the nullable status ignores case and is false for null, so a null status falls
        // through to the next branches.
        order.status.equals("Cancelled", ignoreCase = true) -> OrderStatus(-1, "Cancelled", order.orderType)
        order.isCompleted -> OrderStatus(-1, order.status ?: "Completed", order.orderType)
        order.tokenNumber != null -> OrderStatus(-2, order.status ?: "Token Assigned", order.orderType)
        order.isPaid -> OrderStatus(-3, order.status ?: "Paid", order.orderType)
        else -> OrderStatus(-4, order.status ?: "Incoming", order.orderType)
    },
    items = this.items.map { dbItem ->
        OrderItem(
            id = dbItem.id,
            nameAtOrder = dbItem.nameAtOrder,
            quantity = dbItem.quantity,
            isPrepared = dbItem.isPrepared,
            status = dbItem.status?.let { OrderStatus(-99, it, "local") },
            priceAtOrder = dbItem.price.toString(),
            menuItemId = dbItem.menuItemId
        )
    },
    createdAt = order.createdAt,
    totalAmount = order.totalAmount.toString()
)

/**
 * Newest first: arguments are swapped so a later createdAt sorts ahead.
 */
private class CreatedAtDescending : Comparator<Order> {
    // compareValues puts null first, so with the arguments swapped, orders with a null createdAt
    // sort last.
    override fun compare(
        a: Order,
        b: Order
    ): Int = compareValues(b.createdAt, a.createdAt)
}

/**
 * Tokens sort ascending with nulls first, but only orders with a token are sorted with this.
 */
private class TokenNumberAscending : Comparator<Order> {
    override fun compare(
        a: Order,
        b: Order
    ): Int = compareValues(a.tokenNumber, b.tokenNumber)
}
