/*
 * Declares the Room queries for orders and their line items in the local database. Server orders
 * arrive through the batch inserts. Orders made offline wait in separate offline tables until they
 * are read back and deleted by id. Each Flow method re-emits when Room sees a write to a table it
 * reads, so these inserts refresh the order and analytics streams. The analytics queries cut
 * createdAt by position: they expect the date in characters 1–10 and the hour in characters 12–13.
 */
package com.selrerex.admin.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.selrerex.admin.data.local.db.entities.OfflineOrderEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderItemEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderWithItems
import com.selrerex.admin.data.local.db.entities.OrderEntity
import com.selrerex.admin.data.local.db.entities.OrderItemEntity
import com.selrerex.admin.data.local.db.entities.OrderWithItems

import kotlinx.coroutines.flow.Flow

@Dao
interface OrderDao {
    /**
     * REPLACE deletes any existing row with the same primary key and inserts the new one, so
     * re-fetched orders overwrite their local copies instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrders(orders: List<OrderEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrderItems(items: List<OrderItemEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrder(order: OrderEntity)

    @Transaction
    suspend fun insertOrdersWithItems(orders: List<OrderWithItems>) {
        insertOrders(orders.map { it.order })
        insertOrderItems(orders.flatMap { it.items })
    }

    @Transaction
    @Query("SELECT * FROM orders WHERE restaurantId = :restaurantId AND isCompleted = 0 ORDER BY createdAt DESC")
    fun getPendingOrdersFlow(restaurantId: String): Flow<List<OrderWithItems>>

    @Transaction
    @Query("SELECT * FROM orders WHERE restaurantId = :restaurantId AND isCompleted = 1 ORDER BY createdAt DESC")
    fun getCompletedOrdersFlow(restaurantId: String): Flow<List<OrderWithItems>>

    /**
     * Active means unpaid whatever the completion state, and with no ORDER BY the rows come in no
     * guaranteed order.
     */
    @Transaction
    @Query("SELECT * FROM orders WHERE restaurantId = :restaurantId AND isPaid = 0")
    fun getAllActiveOrdersFlow(restaurantId: String): Flow<List<OrderWithItems>>

    /**
     * The newest unpaid order when a table has more than one, as the flow variant returns.
     */
    @Transaction
    @Query("SELECT * FROM orders WHERE tableIdentifier = :tableName AND isPaid = 0 ORDER BY createdAt DESC LIMIT 1")
    suspend fun getActiveOrderForTable(tableName: String): OrderWithItems?

    @Transaction
    @Query("SELECT * FROM orders WHERE tableIdentifier = :tableName AND isPaid = 0 ORDER BY createdAt DESC LIMIT 1")
    fun getActiveOrderForTableFlow(tableName: String): Flow<OrderWithItems?>

    /**
     * Casting to INTEGER compares tokens as numbers, so tokens 3 and 12 give 12 rather than the
     * text maximum 3. The prefix match on createdAt limits the search to one day, and when no rows
     * match, MAX yields null.
     */
    @Query("SELECT MAX(CAST(tokenNumber AS INTEGER)) FROM orders WHERE restaurantId = :restaurantId AND createdAt LIKE :datePrefix || '%'")
    suspend fun getMaxTokenForDate(restaurantId: String, datePrefix: String): Int?

    @Transaction
    @Query("SELECT * FROM offline_orders WHERE restaurantId = :restaurantId")
    suspend fun getUnsyncedOfflineOrders(restaurantId: String): List<OfflineOrderWithItems>

    @Query("DELETE FROM offline_orders WHERE id IN (:ids)")
    suspend fun deleteOfflineOrders(ids: List<String>)

    /**
     * Offline items have no foreign key, so they are removed with their orders by this query.
     */
    @Query("DELETE FROM offline_order_items WHERE offlineOrderId IN (:ids)")
    suspend fun deleteOfflineOrderItems(ids: List<String>)

    /**
     * Room inserts the order and all its items in one call with REPLACE, so rows whose keys repeat
     * are overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOfflineOrderWithItems(order: OfflineOrderEntity, items: List<OfflineOrderItemEntity>)

    /**
     * Unlike the active-order lookups, this ignores isPaid and returns the newest completed order
     * for the table.
     */
    @Transaction
    @Query("SELECT * FROM orders WHERE tableIdentifier = :tableName AND isCompleted = 1 ORDER BY createdAt DESC LIMIT 1")
    suspend fun getLatestCompletedOrderForTable(tableName: String): OrderWithItems?

    @Transaction
    @Query("SELECT * FROM orders WHERE tableIdentifier = :tableName AND isCompleted = 1 AND createdAt < :beforeTimestamp ORDER BY createdAt DESC LIMIT 1")
    suspend fun getPreviousOrderForTable(tableName: String, beforeTimestamp: String): OrderWithItems?

    // ============ ANALYTICS QUERIES ============
    // All queries below read from the local Room DB only

    /**
     * Daily sales aggregation
     * Returns total sales per day from startDate onward
     */
    @Query("""
        SELECT substr(createdAt, 1, 10) as date, SUM(totalAmount) as totalSales 
        FROM orders 
        WHERE restaurantId = :restaurantId AND isCompleted = 1 AND isPaid = 1
        AND date >= :startDate
        GROUP BY date 
        ORDER BY date ASC
    """)
    /**
     * Only orders that are both completed and paid count here, unlike the other analytics queries.
     * startDate is compared as text, inclusively, against the first ten characters of createdAt,
     * and days with no sales produce no row.
     */
    fun getDailySalesTrend(restaurantId: String, startDate: String): Flow<List<DailySales>>

    /**
     * Hourly sales aggregation
     * Returns total sales and order count per hour for a date range
     */
    @Query("""
        SELECT CAST(substr(createdAt, 12, 2) AS INTEGER) as hour, SUM(totalAmount) as totalSales, COUNT(id) as totalOrders 
        FROM orders 
        WHERE restaurantId = :restaurantId AND isCompleted = 1
        AND substr(createdAt, 1, 10) BETWEEN :startDate AND :endDate
        GROUP BY hour 
        ORDER BY hour ASC
    """)
    /**
     * BETWEEN is inclusive at both ends. The hour is characters 12–13 cast to a number, so an hour
     * written 09 groups as 9, and hours without orders are absent from the result.
     */
    fun getHourlySalesTrend(restaurantId: String, startDate: String, endDate: String): Flow<List<HourlySales>>

    /**
     * Top products by revenue
     * Aggregates quantity * price from order_items joined with orders
     */
    @Query("""
        SELECT nameAtOrder as name, SUM(quantity * price) as revenue, SUM(quantity) as totalQuantity
        FROM order_items 
        INNER JOIN orders ON order_items.orderId = orders.id
        WHERE orders.restaurantId = :restaurantId AND orders.isCompleted = 1
        AND substr(orders.createdAt, 1, 10) BETWEEN :startDate AND :endDate
        GROUP BY nameAtOrder 
        ORDER BY revenue DESC 
        LIMIT :limit
    """)
    /**
     * Grouping is by nameAtOrder, and revenue uses each item's stored price. For example, items of
     * 2 at 50 and 1 at 60 under one name give revenue 160 and quantity 3.
     */
    fun getTopProductsByRevenue(
        restaurantId: String, 
        startDate: String, 
        endDate: String,
        limit: Int = 10
    ): Flow<List<ProductSales>>

    /**
     * Category revenue distribution
     * Joins order_items with menu_items to get category information
     */
    @Query("""
        SELECT c.name as categoryName, SUM(oi.quantity * oi.price) as revenue
        FROM order_items oi
        INNER JOIN orders o ON oi.orderId = o.id
        INNER JOIN menu_items m ON oi.menuItemId = m.id
        INNER JOIN categories c ON m.categoryId = c.id
        WHERE o.restaurantId = :restaurantId AND o.isCompleted = 1
        AND substr(o.createdAt, 1, 10) BETWEEN :startDate AND :endDate
        GROUP BY c.name
        ORDER BY revenue DESC
    """)
    /**
     * The inner joins drop any item whose menuItemId has no menu_items row, or whose menu item has
     * no categories row, so these totals can be smaller than the product revenue.
     */
    fun getCategoryRevenueDistribution(
        restaurantId: String,
        startDate: String,
        endDate: String
    ): Flow<List<CategorySales>>
}
