/*
 * Runs a counter point-of-sale screen: it keeps several carts in one state flow, prices them with
 * discounts and buy-X-get-Y deals, and turns the active cart into an order. Placing an order
 * checks for a saved printer and tries the server. If that call throws, it falls back to an
 * offline record with a locally numbered token. It then saves the order in the local database,
 * prints a receipt and drops the cart. Item edits go through updateActiveCart, so only the cart
 * whose id matches activeCartId changes. A single sync job refreshes orders through the repository
 * in the background.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.OfflineOrderEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderItemEntity
import com.selrerex.admin.data.local.db.entities.OrderEntity
import com.selrerex.admin.data.local.db.entities.OrderItemEntity
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.CounterOrderItemRequest
import com.selrerex.admin.network.CounterOrderRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.network.Restaurant
import com.selrerex.admin.platform.PrinterService
import io.ktor.util.date.GMTDate
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CounterViewModel(
    private val orderDao: OrderDao,
    private val printerService: PrinterService,
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    /**
     * Changes are made with update on copies of the state, so observers of uiState always receive
     * whole snapshots.
     */
    private val _uiState = MutableStateFlow(CounterUiState())
    val uiState: StateFlow<CounterUiState> = _uiState.asStateFlow()
    
    /**
     * Holds the running background sync so refreshOrders can refuse to start a second one while it
     * is still active.
     */
    private var syncJob: Job? = null
    
    fun setShowPrinterDialog(show: Boolean) {
        _uiState.update { it.copy(showPrinterDialog = show) }
    }

    // --- SYNC ENGINE LIFECYCLE ---
    fun refreshOrders(restaurantId: String) {
        // A sync that is still running makes this call a no-op; a finished or never-started job
        // lets a new one launch.
        if (syncJob?.isActive == true) return
        
        syncJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // A repository is built for each run for the given restaurant; any exception from
                // the refresh is caught and only logged, so callers are never told of a failure.
                val repository = OrderRepository(orderDao, restaurantId, apiClient)
                repository.refreshOrders(syncOffline = true)
            } catch (e: Exception) {
                println("CounterViewModel: Auto-sync failed - ${e.message}")
            }
        }
    }

    /**
     * Behaves exactly like refreshOrders, including doing nothing while a sync is already running.
     */
    fun triggerSync(restaurantId: String) {
        refreshOrders(restaurantId)
    }

    // --- ORDER PLACEMENT ---
    fun placeOrderAndPrint(restaurant: Restaurant) {
        // The flag stops a second tap from placing a duplicate order while one is in flight; it is
        // cleared on the printer-error, null-order and completed paths below.
        if (_uiState.value.isPlacingOrder) return
        
        // The active cart is captured here, before the coroutine starts, so later cart edits do
        // not change what gets ordered or which cart is dropped afterwards.
        val activeCart = _uiState.value.carts.find { it.id == _uiState.value.activeCartId } ?: return
        if (activeCart.items.isEmpty()) return

        _uiState.update { it.copy(isPlacingOrder = true) }

        viewModelScope.launch {
            // 1. Printer Check
            val printerAddress = printerService.getSavedPrinterAddress()
            
            // Without a saved printer address no order is sent, and the cart stays as it is.
            if (printerAddress.isNullOrEmpty()) {
                handlePrinterError("Select a printer to continue.")
                return@launch
            }

            // 2. Fetch latest orders
            refreshOrders(restaurant.id)
            // The local token is worked out before the server call but is only used if that call
            // fails.
            val localTokenNumber = nextLocalToken(restaurant.id)
            
            var finalOrder: Order? = null
            var isOffline = false

            try {
                val requestItems = activeCart.items.map { CounterOrderItemRequest(it.menuItem.id, it.quantity) }
                val request = CounterOrderRequest(requestItems)
                // Any exception thrown by the server call sends the order down the offline path.
                finalOrder = apiClient.createCounterOrder(restaurant.id, request)
            } catch (e: Exception) {
                // Fall back to a locally created order when the API call fails
                println("CounterViewModel: Switching to Offline Mode: ${e.message}")
                isOffline = true
                // The offline order carries the day's next local token and a random id. The
                // offline branch of saveOrderToLocalDb ignores that id.
                finalOrder = createLocalOrderObject(activeCart, localTokenNumber, false)
            }

            // A null order stops placing here, with nothing saved or printed, and clears the
            // placing flag.
            val order = finalOrder ?: run {
                _uiState.update { it.copy(isPlacingOrder = false) }
                return@launch
            }

            // 3. Save to Local DB
            saveOrderToLocalDb(order, restaurant.id, isOffline, activeCart.items)

            // 4. Print
            val receiptText = "--- SelreRex Order ---\nToken: ${order.tokenNumber}\nTotal: ${activeCart.total}\n----------------------\n\n\n"
            // The receipt shows the cart total computed locally, not the order's totalAmount.
            val printSuccess = printerService.printReceipt(printerAddress, receiptText)
            
            // A failed print opens the printer dialog, but the order is already saved, so the flow
            // goes on and the cart is still removed.
            if (!printSuccess) {
                handlePrinterError("Failed to print. Check printer connection.")
            }

            // UI Update
            _uiState.update { state ->
                val updatedCarts = state.carts.filter { it.id != activeCart.id }
                // Removing the last cart leaves a fresh empty one with the next id; for example,
                // placing from the only cart 1 leaves cart 2 active. Otherwise the first remaining
                // cart becomes active.
                val nextCarts = if (updatedCarts.isEmpty()) listOf(CartState(id = (state.carts.maxOfOrNull { it.id } ?: 0) + 1)) else updatedCarts
                state.copy(
                    carts = nextCarts,
                    activeCartId = nextCarts.first().id,
                    isPlacingOrder = false,
                    lastPrintedOrder = order
                )
            }
        }
    }

    /**
     * The day's next token after those the app holds for the restaurant: its stored orders and its
     * offline orders not yet uploaded. Days are cut from the UTC ISO-8601 createdAt, as stored.
     */
    private suspend fun nextLocalToken(restaurantId: String): Int {
        // Instant.toString gives UTC ISO-8601 text, so its first ten characters are the
        // year-month-day part that createdAt values are matched against.
        val day = java.time.Instant.now().toString().take(10)
        val stored = orderDao.getMaxTokenForDate(restaurantId, day) ?: 0
        val offline = orderDao.getUnsyncedOfflineOrders(restaurantId)
            .filter { it.order.createdAt.startsWith(day) }.maxOfOrNull { it.order.tokenNumber ?: 0 } ?: 0
        // Example: a stored max token of 7 and an unsynced offline max of 9 give 10; with no
        // orders today both are 0 and the result is 1.
        return maxOf(stored, offline) + 1
    }

    /**
     * Clears the placing flag so the user can retry, and opens the printer dialog; the message is
     * only written to the console.
     */
    private fun handlePrinterError(message: String) {
        _uiState.update { it.copy(isPlacingOrder = false) }
        setShowPrinterDialog(true)
        println("TOAST MESSAGE: $message")
    }

    /**
     * Builds an order in the API's shape so the offline path can save and print it like a server
     * order. It is marked paid and not completed, with type Counter, a random id and the current
     * UTC time.
     */
    private fun createLocalOrderObject(cart: CartState, token: Int, isSynced: Boolean): Order {
        return Order(
            id = abs(Random.nextLong()).toString(),
            tokenNumber = token,
            isPaid = true,
            isCompleted = false,
            currentStatus = null,
            orderType = "Counter",
            tableIdentifier = null,
            totalAmount = cart.total.toString(),
            createdAt = java.time.Instant.now().toString(),
            items = cart.items.map { 
                OrderItem(0, it.menuItem.id, it.menuItem.name, it.quantity, null, priceAtOrder = it.menuItem.price)
            }
        )
    }

    /**
     * Picks the table by isOffline. Prices and totals held as text are parsed to Double, falling
     * back to 0.0 when they are missing or not numbers.
     */
    private suspend fun saveOrderToLocalDb(order: Order, restaurantId: String, isOffline: Boolean, cartItems: List<CartItem>) {
        // Offline orders go to a separate table with offlineOrderId 0 on each item.
        // insertOfflineOrderWithItems links the items to the parent's new id.
        if (isOffline) {
            orderDao.insertOfflineOrderWithItems(
                OfflineOrderEntity(
                    restaurantId = restaurantId,
                    tokenNumber = order.tokenNumber,
                    totalAmount = order.totalAmount?.toDoubleOrNull() ?: 0.0,
                    isPaid = order.isPaid,
                    orderType = order.orderType,
                    tableIdentifier = order.tableIdentifier,
                    createdAt = order.createdAt
                ),
                cartItems.map { 
                    OfflineOrderItemEntity(offlineOrderId = 0, menuItemId = it.menuItem.id, nameAtOrder = it.menuItem.name, quantity = it.quantity, price = it.menuItem.price?.toDoubleOrNull() ?: 0.0)
                }
            )
        } else {
            // Online orders are stored with the server-assigned id as the key, and their items
            // point to it through orderId.
            val entity = OrderEntity(
                id = order.id,
                tokenNumber = order.tokenNumber,
                totalAmount = order.totalAmount?.toDoubleOrNull() ?: 0.0,
                isPaid = order.isPaid,
                isCompleted = order.isCompleted,
                orderType = order.orderType,
                status = "Pending",
                tableIdentifier = order.tableIdentifier,
                createdAt = order.createdAt,
                restaurantId = restaurantId,
                isSynced = true
            )
            // Item ids are drawn at random here rather than taken from the server.
            val items = cartItems.map { 
                OrderItemEntity(
                    id = abs(Random.nextInt()),
                    orderId = order.id,
                    nameAtOrder = it.menuItem.name,
                    quantity = it.quantity,
                    price = it.menuItem.price?.toDoubleOrNull() ?: 0.0,
                    menuItemId = it.menuItem.id
                )
            }
            // The order row is inserted before its items, which refer to it through orderId.
            orderDao.insertOrder(entity)
            orderDao.insertOrderItems(items)
        }
    }

    // --- CART MANAGEMENT ---
    fun addToCart(item: MenuItem) {
        // Items are matched by menu item id: one already in the cart gets its quantity raised by
        // one, and a new one is appended with quantity 1.
        updateActiveCart { cart ->
            val existingItem = cart.items.find { it.menuItem.id == item.id }
            val newItems = if (existingItem != null) {
                cart.items.map { if (it.menuItem.id == item.id) it.copy(quantity = it.quantity + 1) else it }
            } else {
                cart.items + CartItem(item, 1)
            }
            cart.copy(items = newItems, total = calculateTotal(newItems))
        }
    }

    fun decreaseCartItem(item: MenuItem) {
        updateActiveCart { cart ->
            val existingItem = cart.items.find { it.menuItem.id == item.id }
            if (existingItem != null) {
                // At quantity 1 a decrease removes the line rather than leaving a zero quantity;
                // an item not in the cart leaves the cart unchanged.
                val newItems = if (existingItem.quantity > 1) {
                    cart.items.map { if (it.menuItem.id == item.id) it.copy(quantity = it.quantity - 1) else it }
                } else {
                    cart.items.filter { it.menuItem.id != item.id }
                }
                cart.copy(items = newItems, total = calculateTotal(newItems))
            } else cart
        }
    }

    /**
     * Drops the item's line whatever its quantity.
     */
    fun removeCartItem(item: MenuItem) {
        updateActiveCart { cart ->
            val newItems = cart.items.filter { it.menuItem.id != item.id }
            cart.copy(items = newItems, total = calculateTotal(newItems))
        }
    }

    /**
     * At most three carts exist. A new cart takes the highest id plus one and becomes active; for
     * example, carts 1 and 3 give cart 4.
     */
    fun addNewCart() {
        _uiState.update { state ->
            if (state.carts.size < 3) {
                val newId = (state.carts.maxOfOrNull { it.id } ?: 0) + 1
                val newCarts = state.carts + CartState(id = newId)
                state.copy(carts = newCarts, activeCartId = newId)
            } else state
        }
    }

    /**
     * The id is not checked. One that matches no cart makes item edits change nothing and order
     * placement return early until a valid cart is chosen.
     */
    fun setActiveCart(cartId: Int) {
        _uiState.update { it.copy(activeCartId = cartId) }
    }

    /**
     * Empties the active cart but keeps it in the list.
     */
    fun clearActiveCart() {
        updateActiveCart { it.copy(items = emptyList(), total = 0.0) }
    }

    fun removeCart(cartId: Int) {
        val currentCarts = _uiState.value.carts.toMutableList()
        // The last remaining cart is never removed. An id that matches no cart leaves the list as
        // it was, and removing the active cart makes the first remaining one active.
        if (currentCarts.size > 1) {
            currentCarts.removeAll { it.id == cartId }
            val newActiveId = if (_uiState.value.activeCartId == cartId) currentCarts.first().id else _uiState.value.activeCartId
            _uiState.update { it.copy(carts = currentCarts, activeCartId = newActiveId) }
        }
    }

    /**
     * Applies the change only to the cart whose id equals activeCartId, and does so inside update
     * so the read and the write happen together.
     */
    private fun updateActiveCart(updateAction: (CartState) -> CartState) {
        _uiState.update { state ->
            val updatedCarts = state.carts.map { if (it.id == state.activeCartId) updateAction(it) else it }
            state.copy(carts = updatedCarts)
        }
    }

    private fun calculateTotal(cartItems: List<CartItem>): Double {
        return cartItems.sumOf {
            val itemPrice = it.menuItem.price?.toDoubleOrNull() ?: 0.0
            val discountPrice = it.menuItem.discountPrice?.toDoubleOrNull() ?: 0.0
            // A discount price counts only when it is positive and below the list price; otherwise
            // the list price is charged.
            val unitPrice = if (discountPrice > 0 && discountPrice < itemPrice) discountPrice else itemPrice
            
            // Buy-X-get-Y deals: only the "buy" part of each full deal is charged
            val buy = it.menuItem.bogoBuyQuantity
            val get = it.menuItem.bogoGetQuantity
            // Each full deal of buy+get units charges only the buy units, and leftover units are
            // charged in full. For example, buy 2 get 1 with quantity 7 gives two deals (4 units
            // charged) plus 1 left over, so 5 units are paid.
            val quantity = when {
                buy != null && get != null && buy > 0 && get > 0 -> {
                    val deal = buy + get
                    ((it.quantity / deal) * buy) + (it.quantity % deal)
                }
                else -> it.quantity
            }
            // For example, 5 charged units at a discount price of 8 against a list price of 10 add
            // 40.0 to the total.
            unitPrice * quantity
        }
    }
}
