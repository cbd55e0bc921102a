/*
 * Keeps the dine-in cart for one table and sends it to the kitchen and the server. On creation,
 * and whenever a socket connection is reported, it rebuilds the cart from the newest non-cancelled
 * active order stored for this table and restaurant. The UI then adds and removes items, and the
 * total is recomputed from the whole cart after each change. On submit it takes only the
 * quantities beyond what that stored order already holds, prints a kitchen ticket for them and
 * posts them to the server; if anything in that step throws, the order is written to the local
 * database as unsynced. All state lives in one StateFlow, and every method replaces it through
 * update.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.OrderEntity
import com.selrerex.admin.data.local.db.entities.OrderItemEntity
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.CounterOrderItemRequest
import com.selrerex.admin.network.CounterOrderRequest
import com.selrerex.admin.network.MenuItem
import com.selrerex.admin.platform.PrinterService
import io.ktor.util.date.GMTDate
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The table is matched only by its name, both when finding its stored order and on the ticket and
 * request.
 */
class TableOrderViewModel(
    private val orderDao: OrderDao,
    private val restaurantId: String,
    private val table: TableEntity,
    private val apiClient: SelreRexApiClient,
    private val printerService: PrinterService
) : ViewModel() {

    /**
     * Changes go through update, which may rerun its lambda if another write races it, so the
     * lambdas below only compute a new state.
     */
    private val _uiState = MutableStateFlow(TableOrderUiState())
    val uiState: StateFlow<TableOrderUiState> = _uiState.asStateFlow()

    init {
        // Runs on construction so the screen opens with whatever this table already has on order.
        loadActiveOrder()
    }

    fun onSocketConnected() {
        println("TableOrderViewModel: Socket connected - triggering state sync.")
        // A reload replaces the cart with the stored order, so unsubmitted edits are lost; if no
        // order is found, the whole state is reset.
        loadActiveOrder()
    }

    fun loadActiveOrder() {
        // first() takes one snapshot of the flow, so later database changes show up only when this
        // is called again.
        viewModelScope.launch {
            // This restaurant's latest unpaid order on the table, as its card shows it; a cancelled
            // one no longer holds the table.
            val existingOrderWithItems = orderDao.getAllActiveOrdersFlow(restaurantId).first()
                .filter { it.order.tableIdentifier == table.name && !it.order.status.equals("Cancelled", ignoreCase = true) }
                .maxByOrNull { it.order.createdAt }
            
            // Example: rows for menu item 5 with quantities 2 and 1 become one line of 3; rows
            // without a menu item id are grouped by their stored name.
            if (existingOrderWithItems != null) {
                // Hydrate the existing cart from DB
                // An extension stores an item on a row of its own: one cart line per item, its
                // rows' quantities summed.
                val existingCartItems = existingOrderWithItems.items.groupBy { it.menuItemId ?: it.nameAtOrder }.values.map { rows ->
                    val itemEntity = rows.first()
                    // The stored order rows only keep name and price, so a placeholder MenuItem is built for display
                    val fallbackMenuItem = MenuItem(
                        id = itemEntity.menuItemId ?: Random.nextInt().let { Math.abs(it) }, // fallback ID
                        name = itemEntity.nameAtOrder,
                        description = null,
                        price = if (itemEntity.price > 0) itemEntity.price.toString() else "0.0",
                        discountPrice = null,
                        isAvailable = true,
                        bogoBuyQuantity = null,
                        bogoGetQuantity = null,
                        parcelChargeAmount = null,
                        parcelChargePerQuantity = null,
                        gstPercentage = null,
                        isGstInclusive = false,
                        imageUrl = null
                    )
                    
                    // The summed quantity is what submitOrder later compares against to find what
                    // is new.
                    CartItem(
                        menuItem = fallbackMenuItem,
                        quantity = rows.sumOf { it.quantity }
                    )
                }
                
                _uiState.update {
                    // isSaving is left as it was; the order is kept so submitOrder can reuse its
                    // id, token and creation time.
                    it.copy(
                        cartItems = existingCartItems,
                        totalAmount = calculateTotal(existingCartItems),
                        activeOrder = existingOrderWithItems
                    )
                }
            } else {
                // Reset state if no active order found
                _uiState.update {
                    // Clearing activeOrder means the next submit picks a fresh token and order id.
                    TableOrderUiState()
                }
            }
        }
    }

    /**
     * Lines are matched by menu item id, so the same item added twice raises one line to quantity
     * 2 rather than adding a second line.
     */
    fun addToCart(item: MenuItem) {
        _uiState.update { currentState ->
            val existingCartItem = currentState.cartItems.find { it.menuItem.id == item.id }
            val updatedCart = if (existingCartItem != null) {
                currentState.cartItems.map {
                    if (it.menuItem.id == item.id) {
                        it.copy(quantity = it.quantity + 1)
                    } else it
                }
            } else {
                currentState.cartItems + CartItem(item, 1)
            }
            
            currentState.copy(
                cartItems = updatedCart,
                totalAmount = calculateTotal(updatedCart)
            )
        }
    }

    /**
     * A line at quantity 1 is removed entirely. An item not in the cart leaves the state as it is.
     */
    fun decreaseCartItem(item: MenuItem) {
        _uiState.update { currentState ->
            val existingCartItem = currentState.cartItems.find { it.menuItem.id == item.id }
            if (existingCartItem != null) {
                val updatedCart = if (existingCartItem.quantity > 1) {
                    currentState.cartItems.map {
                        if (it.menuItem.id == item.id) {
                            it.copy(quantity = it.quantity - 1)
                        } else it
                    }
                } else {
                    currentState.cartItems.filter { it.menuItem.id != item.id }
                }
                
                currentState.copy(
                    cartItems = updatedCart,
                    totalAmount = calculateTotal(updatedCart)
                )
            } else {
                currentState
            }
        }
    }

    /**
     * activeOrder is kept, so the stored quantities still count as already sent.
     */
    fun clearCart() {
        _uiState.update {
            it.copy(
                cartItems = emptyList(),
                totalAmount = 0.0
            )
        }
    }

    /**
     * Uses only the price string, ignoring discount and GST fields; a null or unparseable price
     * counts as 0. Example: "120.5" × 2 plus "abc" × 1 gives 241.0.
     */
    private fun calculateTotal(cart: List<CartItem>): Double {
        return cart.sumOf { (it.menuItem.price?.toDoubleOrNull() ?: 0.0) * it.quantity }
    }

    private fun printKOT(newItems: List<CartItem>, tokenNumber: Int?) {
        // Launched in its own IO coroutine, so submitOrder goes on to the network call without
        // waiting for printing to finish.
        viewModelScope.launch(Dispatchers.IO) {
            val kotBuilder = StringBuilder()
            kotBuilder.append("\n================================\n")
            kotBuilder.append("       KITCHEN ORDER TICKET\n")
            kotBuilder.append("      TABLE: ${table.name}\n")
            kotBuilder.append("      ORDER #: ${tokenNumber ?: "NEW"}\n")
            kotBuilder.append("================================\n\n")
            newItems.forEach {
                kotBuilder.append("${it.quantity}x ${it.menuItem.name}\n")
            }
            kotBuilder.append("\n================================\n\n\n\n")
            
            val address = printerService.getSavedPrinterAddress()
            // Without a saved printer address the ticket is built and dropped.
            if (!address.isNullOrEmpty()) {
                printerService.printReceipt(address, kotBuilder.toString())
            }
        }
    }

    /**
     * The cart and order are read here, before launching, so edits made after the call are not
     * part of this submission.
     */
    fun submitOrder(onSuccess: () -> Unit) {
        val currentCart = _uiState.value.cartItems
        val activeOrderWithItems = _uiState.value.activeOrder
        
        // An empty cart returns before isSaving is set, and onSuccess is not called.
        if (currentCart.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            
            // Map original items to quantities
            val originalItemQuantities = activeOrderWithItems?.items?.groupBy { it.menuItemId }
                ?.mapValues { it.value.sumOf { item -> item.quantity } } ?: emptyMap()
            
            // Calculate Delta: Only submit NEW items or added quantities
            val deltaItems = currentCart.mapNotNull { cartItem ->
                val originalQty = originalItemQuantities[cartItem.menuItem.id] ?: 0
                // Example: the stored order has 2 of item 7 and the cart has 5, so 3 are sent;
                // with 1 in the cart nothing is sent, because decreases are never submitted.
                val diff = cartItem.quantity - originalQty
                if (diff > 0) {
                    cartItem.copy(quantity = diff)
                } else null
            }

            // When nothing new was added, no ticket is printed and no request or save is made, but
            // onSuccess still runs.
            if (deltaItems.isEmpty()) {
                println("TableOrderViewModel: No new items to add. Closing.")
                _uiState.update { it.copy(isSaving = false) }
                onSuccess()
                return@launch
            }

            // 1. Determine which token to use for printing & sending
            var tokenNumberToUse = activeOrderWithItems?.order?.tokenNumber
            // An existing order keeps its token; otherwise the token is one past today's highest
            // stored token for this restaurant.
            if (tokenNumberToUse == null) {
                // GMTDate reads the current time in UTC, so "today" is the UTC date.
                val now = GMTDate()
                // The month ordinal is zero-based, so January gives "01" after adding one. The
                // string has to match the ISO-8601 dates getMaxTokenForDate compares against.
                val dateStr = "${now.year}-${(now.month.ordinal + 1).toString().padStart(2, '0')}-${now.dayOfMonth.toString().padStart(2, '0')}"
                val maxToken = orderDao.getMaxTokenForDate(restaurantId, dateStr) ?: 0
                // Tokens wrap back to 1 after 200
                tokenNumberToUse = if (maxToken + 1 > 200) 1 else maxToken + 1
            }

            // 2. PRINT KOT FIRST (Ensuring it prints even if internet is completely dead)
            printKOT(deltaItems, tokenNumberToUse)
            
            // 3. NOW check Internet to sync
            try {
                val apiItems = deltaItems.mapNotNull {
                    // Items with ids above 10,000,000 are left out of the request but still appear
                    // on the ticket and in any offline save; if every item is left out, the
                    // request carries an empty list.
                    if (it.menuItem.id > 10_000_000) {
                        null
                    } else {
                        CounterOrderItemRequest(it.menuItem.id, it.quantity)
                    }
                }
                
                val apiRequest = CounterOrderRequest(
                    items = apiItems,
                    tableIdentifier = table.name,
                    orderType = "Dine-In"
                )

                // A successful call writes nothing to the local database here, and the cart stays
                // as it is.
                apiClient.createCounterOrder(restaurantId, apiRequest)
                println("TableOrderViewModel: Server got the order!")
                _uiState.update { it.copy(isSaving = false) }
                onSuccess()
                return@launch
            } catch (e: Exception) {
                // Any exception lands here, whether it comes from the request or from building it.
                println("TableOrderViewModel: Network error: ${e.message}. Falling back to offline save.")
                
                // Reusing the existing id makes the insert replace that order row instead of
                // adding a second order for the table.
                val newOrderId = activeOrderWithItems?.order?.id ?: "local_${Random.nextLong().let { Math.abs(it) }}"
                val now = java.time.Instant.now().toString()
                
                val updatedOrderEntity = OrderEntity(
                    id = newOrderId,
                    tokenNumber = tokenNumberToUse,
                    totalAmount = calculateTotal(currentCart),
                    isPaid = false,
                    isCompleted = false,
                    orderType = "Dine-In",
                    status = "Pending",
                    tableIdentifier = table.name,
                    createdAt = activeOrderWithItems?.order?.createdAt ?: now,
                    restaurantId = restaurantId,
                    isSynced = false
                )

                // Each new quantity gets its own row with a random id, which is why
                // loadActiveOrder regroups rows per item.
                val updatedOrderItems = deltaItems.map {
                    OrderItemEntity(
                        id = Math.abs(Random.nextInt()),
                        orderId = newOrderId,
                        nameAtOrder = it.menuItem.name,
                        quantity = it.quantity,
                        price = it.menuItem.price?.toDoubleOrNull() ?: 0.0,
                        menuItemId = it.menuItem.id
                    )
                }

                // REPLACE re-creates the order row, and the foreign key's cascade drops its earlier
                // items with the old row, so they are written again together with the new ones.
                val allOrderItems = (activeOrderWithItems?.items ?: emptyList()) + updatedOrderItems
                orderDao.insertOrdersWithItems(listOf(OrderWithItems(order = updatedOrderEntity, items = allOrderItems)))
            }

            _uiState.update { it.copy(isSaving = false) }
            // Reached only after the offline save, since the success path has already returned.
            onSuccess()
        }
    }
}
