package com.selrerex.admin.data.repository

import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.OrderEntity
import com.selrerex.admin.data.local.db.entities.OrderItemEntity
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.network.BatchSyncRequest
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.OfflineOrderItemPayload
import com.selrerex.admin.network.OfflineOrderPayload
import com.selrerex.admin.network.Order
import kotlinx.coroutines.flow.Flow

/**
 * Offline-first order repository.
 *
 * - The UI reads orders from Room.
 * - Network updates are written into the Room database.
 * - Offline orders stored locally can be uploaded in one batch.
 */
class OrderRepository(
    private val orderDao: OrderDao,
    private val restaurantId: String,
    private val apiClient: SelreRexApiClient
) {
    /**
     * Retrieves all pending orders directly from Room as a reactive Flow.
     */
    val pendingOrders: Flow<List<OrderWithItems>> = orderDao.getPendingOrdersFlow(restaurantId)

    /**
     * Retrieves all completed orders directly from Room as a reactive Flow.
     */
    val completedOrders: Flow<List<OrderWithItems>> = orderDao.getCompletedOrdersFlow(restaurantId)

    /**
     * Re-fetches all orders from the server and stores them in the database,
     * optionally uploading offline orders first.
     */
    suspend fun refreshOrders(syncOffline: Boolean = false) {
        if (syncOffline) {
            // Uploading first lets the fetch below return the server's copies of the offline
            // orders just sent, instead of missing them.
            syncOfflineOrders()
        }

        // Every order from the server is written with isSynced = true, so after this refresh Room
        // holds the server's view of each order it returned.
        val networkOrders = apiClient.getChefOrders(restaurantId, "all")

        // Map DTOs to Room entities
        val orderEntities = mutableListOf<OrderEntity>()
        val itemEntities = mutableListOf<OrderItemEntity>()

        // A missing or unparsable totalAmount becomes 0.0, and a missing status becomes "Pending";
        // for example a total of "12.50" is stored as 12.5.
        networkOrders.forEach { netOrder ->
            orderEntities.add(
                OrderEntity(
                    id = netOrder.id,
                    tokenNumber = netOrder.tokenNumber,
                    totalAmount = netOrder.totalAmount?.toDoubleOrNull() ?: 0.0,
                    isPaid = netOrder.isPaid,
                    isCompleted = netOrder.isCompleted,
                    orderType = netOrder.orderType,
                    status = netOrder.currentStatus?.name ?: "Pending",
                    tableIdentifier = netOrder.tableIdentifier,
                    createdAt = netOrder.createdAt,
                    restaurantId = restaurantId,
                    isSynced = true
                )
            )

            // Items take their orderId from the enclosing order, not from the item payload, so
            // they always attach to the order being mapped.
            netOrder.items.forEach { netItem ->
                itemEntities.add(
                    OrderItemEntity(
                        id = netItem.id,
                        orderId = netOrder.id,
                        nameAtOrder = netItem.nameAtOrder,
                        quantity = netItem.quantity,
                        price = netItem.priceAtOrder?.toDoubleOrNull() ?: 0.0,
                        menuItemId = netItem.menuItemId,
                        status = netItem.status?.name,
                        isPrepared = netItem.isPrepared
                    )
                )
            }
        }

        // Orders are inserted before their items so that each item's orderId already has a parent
        // row when the items land.
        orderDao.insertOrders(orderEntities)
        orderDao.insertOrderItems(itemEntities)
    }

    /**
     * Writes a single order received as a real-time update into Room.
     */
    suspend fun handleRealTimeOrderUpdate(order: Order) {
        val eOrder = OrderEntity(
            id = order.id,
            tokenNumber = order.tokenNumber,
            totalAmount = order.totalAmount?.toDoubleOrNull() ?: 0.0,
            isPaid = order.isPaid,
            isCompleted = order.isCompleted,
            orderType = order.orderType,
            status = order.currentStatus?.name ?: "Pending",
            tableIdentifier = order.tableIdentifier,
            createdAt = order.createdAt,
            restaurantId = restaurantId,
            isSynced = true
        )

        // Builds the same entity shape as refreshOrders, so a live update and a full refresh store
        // an order identically.
        val eItems = order.items.map { item ->
            OrderItemEntity(
                id = item.id,
                orderId = order.id,
                nameAtOrder = item.nameAtOrder,
                quantity = item.quantity,
                price = item.priceAtOrder?.toDoubleOrNull() ?: 0.0,
                menuItemId = item.menuItemId,
                status = item.status?.name,
                isPrepared = item.isPrepared
            )
        }

        // Insert/Overwrite in Room
        orderDao.insertOrders(listOf(eOrder))
        // Items are written after their order; an item that no longer comes in the update is not
        // removed by this call.
        orderDao.insertOrderItems(eItems)
    }

    /**
     * Uploads unsynced offline orders in one batch and deletes them locally on success.
     */
    private suspend fun syncOfflineOrders() {
        val unsyncedList = orderDao.getUnsyncedOfflineOrders(restaurantId)
        // With nothing to send, no request is made.
        if (unsyncedList.isEmpty()) return

        // Only menuItemId and quantity are sent per item, so names, prices and preparation state
        // stay local.
        val payloadOrders = unsyncedList.map { os ->
            OfflineOrderPayload(
                local_id = os.order.id.toString(),
                token_number = os.order.tokenNumber,
                total_amount = os.order.totalAmount.toString(),
                is_paid = os.order.isPaid,
                order_type = os.order.orderType,
                table_identifier = os.order.tableIdentifier,
                created_at = os.order.createdAt,
                items = os.items.map { oi ->
                    OfflineOrderItemPayload(
                        menu_item_id = oi.menuItemId,
                        quantity = oi.quantity
                    )
                }
            )
        }

        try {
            val response = apiClient.syncOfflineOrdersBatch(restaurantId, BatchSyncRequest(payloadOrders))
            if (response.success) {
                // Deletes exactly the orders that were read before the upload, keyed by the same
                // id string sent as local_id, so an order saved during the upload is not
                // removed unsent.
                orderDao.deleteOfflineOrders(unsyncedList.map { it.order.id.toString() })
                orderDao.deleteOfflineOrderItems(unsyncedList.map { it.order.id.toString() })
            }
        } catch (e: Exception) {
            // A failed upload is logged and swallowed, so refreshOrders still goes on to fetch
            // from the server; the unsynced rows stay in Room and are sent again on the next sync.
            println("OrderRepository: Failed to sync offline orders - ${e.message}")
        }
    }

    /**
     * Placeholder for pruning old local data; currently does nothing.
     */
    suspend fun pruneOldData() {
    }
}
