package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.network.OrderWebSocketClient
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
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChefUiState())
    val uiState: StateFlow<ChefUiState> = _uiState.asStateFlow()

    private val webSocketClient = OrderWebSocketClient()
    private var webSocketJob: Job? = null

    init {
        // Use the stored role until the profile has been fetched
        val immediateRole = TokenManager.getUserRole() ?: "OWNER"
        // Set before any launch so the first emitted state already carries a role.
        _uiState.update { it.copy(userRole = immediateRole) }

        fetchRestaurantDetails()
        // Runs as a separate coroutine, so its result may land before or after the first order
        // lists are built.
        determineUserRole()
        observeOrders()
        refreshOrders()
        startListeningForOrderUpdates()
    }

    private fun determineUserRole() {
        viewModelScope.launch {
            try {
                println("ChefViewModel: Determining user role...")
                val response = apiClient.getUserProfile()
                println("ChefViewModel: Profile fetched. isOwner=${response.isOwner}, isChef=${response.isChef}, isStaff=${response.isStaff}")
                // isOwner is nullable, hence the comparison with true; isChef and isStaff are used
                // as plain booleans.
                val isOwner = response.isOwner == true // Safe null check

                // Highest privilege wins: owner, then chef, then staff
                val role = when {
                    response.isOwner == true -> "OWNER"
                    response.isChef -> "CHEF"
                    response.isStaff -> "STAFF"
                    else -> "GUEST"
                }
                // Overwrites the fallback role set in init; on failure that fallback stays in
                // place.
                _uiState.update { it.copy(isOwner = isOwner, userRole = role) }
            } catch (e: Exception) {
                println("ChefViewModel: Role check failed - ${e.message}")

            }
        }
    }

    fun refreshOrders() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) } // # Reset error on retry

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // # Prune old local data, then sync from the server
                orderRepository.pruneOldData()
                orderRepository.refreshOrders(forceRefresh = true)
                // Success also sets isConnected, even if the socket is still down.
                _uiState.update { it.copy(isLoading = false, errorMessage = null, isConnected = true) }
            } catch (e: Exception) {
                // Only messages containing "connect" mark the badge offline; an UnknownHost
                // failure still shows the offline text below but leaves isConnected true.
                val isNetError = e.message?.contains("connect", ignoreCase = true) == true
                _uiState.update { it.copy(
                    isLoading = false,
                    errorMessage = getUserFriendlyErrorMessage(e),
                    isConnected = !isNetError // # Sync connection status badge
                ) }
            }
        }
    }

    // # Maps exceptions to user-facing messages
    private fun getUserFriendlyErrorMessage(e: Exception): String {
        val msg = e.message ?: ""
        // # Decode common exception types into clean actions
        return when {
            msg.contains("connect", ignoreCase = true) || msg.contains("UnknownHost", ignoreCase = true) ->
                "You are currently offline. Please check your internet connection."
            // Unexpected JSON token is treated as an expired session, so a garbled body produces
            // the log-out advice.
            msg.contains("Authentication credentials") || msg.contains("Unexpected JSON token") || msg.contains("401") ->
                "Session expired. Please log out and log back in."
            else -> "Oops! Something went wrong. Pull down to refresh."
        }
    }

    fun logout() { TokenManager.clearTokenAndPhone(); _uiState.update { it.copy(isLoggedOut = true) } }
    fun onLoginNavigationComplete() { _uiState.update { it.copy(isLoggedOut = false) } }

    private fun fetchRestaurantDetails() {
        viewModelScope.launch {
            try {
                val details = apiClient.getRestaurantDetails(restaurantId)
                _uiState.update { it.copy(restaurantName = details.name) }
            } catch (e: Exception) { println("ChefViewModel: Details fetch failed") }
        }
    }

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
                // Status is matched by its exact name, so "ready" or "READY" would keep the order
                // pending unless every item is prepared.
                val statusIsReady = order.currentStatus?.name == "Ready"

                // # Ready or completed orders belong in history
                allItemsReady || statusIsReady || order.isCompleted || order.currentStatus?.name == "Completed"
            }

            // # Combine into a unified, de-duplicated history list
            val unifiedCompleted = (allCompletedNetwork + effectivelyReady)
                .sortedByDescending { it.createdAt }
                .distinctBy { it.id }

            // # Split the remaining pending orders into table and kiosk orders
            val (tableOrders, kioskOrders) = truePending.partition {
                // A blank tableIdentifier counts as no table, so such an order is a kiosk order
                // unless its type says table_order.
                it.orderType.equals("table_order", ignoreCase = true) || !it.tableIdentifier.isNullOrEmpty()
            }

            // Kiosk orders with a token move to the token section; those without one are still
            // awaiting a token.
            val (tokenAssigned, incoming) = kioskOrders.partition {
                it.tokenNumber != null
            }

            // # Only owners see the incoming orders section
            val realPermittedIncoming = if (_uiState.value.isOwner) incoming else emptyList()

            _uiState.update {
                it.copy(
                    tableOrders = tableOrders.sortedByDescending { o -> o.tableName },
                    incomingOrders = realPermittedIncoming.sortedByDescending { it.createdAt },
                    tokenAssignedOrders = tokenAssigned.sortedBy { it.tokenNumber },
                    completedOrders = unifiedCompleted,
                    isLoading = false
                )
            }
        }.catch { e ->
            _uiState.update { it.copy(isLoading = false, errorMessage = "Database error: ${e.message}") }
        }.launchIn(viewModelScope)
    }

    private fun startListeningForOrderUpdates() {
        webSocketJob?.cancel()
        // With no stored token an empty string is passed to connect.
        val realAuthToken = TokenManager.getToken() ?: ""
        webSocketJob = webSocketClient.connect(restaurantId, realAuthToken)
            .onEach { update ->
                when (update) {
                    is SocketUpdate.Order -> {
                        // Only table orders are highlighted; the id stays in the set until
                        // dismissHighlight removes it.
                        if (update.order.orderType.equals("table_order", ignoreCase=true)) { _uiState.update { it.copy(highlightedOrderIds = it.highlightedOrderIds + update.order.id) } }
                        viewModelScope.launch { orderUpdateAction(update, this@ChefViewModel) }
                    }
                    is SocketUpdate.Error, is SocketUpdate.ConnectionClosed -> {
                        // # Mark offline, then reconnect after a delay
                        _uiState.update { it.copy(isConnected = false) }
                        // Reconnect runs inside this collector, so the delay suspends handling of
                        // further socket updates for 5 seconds; the new connect cancels the
                        // current job before replacing it, so only one socket collector stays
                        // live.
                        delay(5000); startListeningForOrderUpdates()
                    }
                    is SocketUpdate.ConnectionOpened -> {
                        _uiState.update { it.copy(isConnected = true, errorMessage = null) } // # Clear any error once connected
                        viewModelScope.launch { connectionOpenedAction(this@ChefViewModel) }
                    }
                    is SocketUpdate.CallStaff -> {}
                }
            }.launchIn(viewModelScope)
    }

    fun confirmPayment(order: Order) { viewModelScope.launch { confirmPaymentAction(order, this@ChefViewModel) } }
    fun markOrderAsReady(order: Order) { viewModelScope.launch { markOrderAsReadyAction(order, this@ChefViewModel) } }
    fun cancelOrder(order: Order) { viewModelScope.launch { cancelOrderAction(order, this@ChefViewModel) } }
    fun reopenOrder(order: Order) { viewModelScope.launch { reopenOrderAction(order, this@ChefViewModel) } }
    fun setItemStatus(order: Order, itemId: Int, status: String) { viewModelScope.launch { setItemStatusAction(order, itemId, status, this@ChefViewModel) } }
    fun cancelOrderItem(order: Order, itemToCancel: OrderItem) { viewModelScope.launch { cancelOrderItemAction(order, itemToCancel, this@ChefViewModel) } }
    fun dismissHighlight(orderId: String) { _uiState.update { it.copy(highlightedOrderIds = it.highlightedOrderIds - orderId) } }
    /**
     * Runs on the IO dispatcher, as printing may block.
     */
    fun printOrderReceipt(order: Order) { viewModelScope.launch(Dispatchers.IO) { printOrderReceiptAction(order, this@ChefViewModel) } }

    /**
     * Disconnects explicitly; the collector job itself ends with viewModelScope.
     */
    override fun onCleared() { super.onCleared(); webSocketClient.disconnect() }
}
