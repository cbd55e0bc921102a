/*
 * Keeps one order socket per restaurant and turns its messages into two effects. Staff calls go
 * into a set of calling tables, which is shown as a banner text; each table drops out 60 seconds
 * after its latest call. Order updates go to a repository built for the current restaurant. A
 * closed or failed socket waits 5 seconds and reconnects with the same id. disconnect and
 * clearMessage reset the socket, the call set and its timers together.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.OrderWebSocketClient
import com.selrerex.admin.network.SocketUpdate
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GlobalNotificationViewModel(
    private val orderDao: OrderDao,
    private val apiClient: SelreRexApiClient
) : ViewModel() {

    private val _staffCallMessage = MutableStateFlow<String?>(null)
    val staffCallMessage: StateFlow<String?> = _staffCallMessage.asStateFlow()

    /**
     * Table names now calling; the banner text is rebuilt from this set each time it changes.
     */
    private val activeCalls = MutableStateFlow<Set<String>>(emptySet())
    /**
     * At most one expiry job per table, kept so that a repeat call can cancel the old one.
     */
    private val callTimers = mutableMapOf<String, Job>()

    private val webSocketClient = OrderWebSocketClient()
    private var orderRepository: OrderRepository? = null
    private var currentRestaurantId: String? = null
    // The one collector of the socket's updates; each connect cancels the one before it.
    private var socketJob: Job? = null

    fun connectToRestaurant(restaurantId: String) {
        // A second call for the same restaurant keeps the open socket; the retry path clears the
        // id first so it gets past this check.
        if (currentRestaurantId == restaurantId) return
        // Signed out: there is nothing to connect with, so a late call from a closing screen or a
        // pending retry opens no socket.
        if (TokenManager.getToken() == null) return
        currentRestaurantId = restaurantId
        
        val token = TokenManager.getToken() ?: ""
        orderRepository = OrderRepository(orderDao, restaurantId, apiClient)
        
        // The old collector and connection are ended before the new connect, so only one socket's
        // updates reach these handlers.
        socketJob?.cancel()
        webSocketClient.disconnect()
        socketJob = webSocketClient.connect(restaurantId, token)
            .onEach { update ->
                when (update) {
                    is SocketUpdate.CallStaff -> {
                        val table = update.tableName
                        activeCalls.update { it + table }
                        // Example: tables A then B call, and the text reads "🛎️ Calling: A, B".
                        _staffCallMessage.value = "🛎️ Calling: ${activeCalls.value.joinToString(", ")}"
                        println("STUBBED KMP SOUND: 🛎️ DING! Call from $table")
                        
                        // A repeat call from a table within 60 s cancels its pending expiry and
                        // starts a full new 60 s window.
                        callTimers[table]?.cancel()
                        callTimers[table] = viewModelScope.launch {
                            delay(60000)
                            activeCalls.update { it - table }
                            val remaining = activeCalls.value
                            // Example: A expires while B still calls, so the text becomes "🛎️
                            // Calling: B"; once none are left, the banner is null.
                            _staffCallMessage.value = if (remaining.isEmpty()) null else "🛎️ Calling: ${remaining.joinToString(", ")}"
                            callTimers.remove(table)
                        }
                    }
                    is SocketUpdate.Order -> {
                        // Only an order that is neither completed nor paid counts as new.
                        if (!update.order.isCompleted && !update.order.isPaid) {
                            println("STUBBED KMP SOUND: 🛎️ DING! New Order!")
                        }
                        
                        // Launched on its own so that repository work does not hold up collecting
                        // the socket.
                        viewModelScope.launch {
                            orderRepository?.handleRealTimeOrderUpdate(update.order)
                        }
                    }
                    is SocketUpdate.ConnectionClosed, is SocketUpdate.Error -> {
                        // Safe retry logic
                        delay(5000)
                        // If disconnect cancels this collector during the delay, this reconnect
                        // never runs.
                        currentRestaurantId = null // Force reconnect next invocation
                        connectToRestaurant(restaurantId)
                    }
                    else -> {} // Other updates are ignored here
                }
            }
            .launchIn(viewModelScope)
    }

    /** Ends the socket at logout: no reconnect follows, and the next sign-in connects afresh. */
    fun disconnect() {
        // Cancelling here also stops a pending retry delay, so no socket reopens after logout.
        socketJob?.cancel()
        socketJob = null
        currentRestaurantId = null
        webSocketClient.disconnect()
        clearMessage()
    }

    fun clearMessage() { 
        activeCalls.value = emptySet()
        // Every timer is cancelled so that no later expiry rewrites the cleared banner.
        callTimers.values.forEach { it.cancel() }
        callTimers.clear()
        _staffCallMessage.value = null 
    }

    override fun onCleared() {
        super.onCleared()
        // Collectors and timers run in viewModelScope and end with it; only the socket needs
        // closing here.
        webSocketClient.disconnect()
    }
}
