package com.selrerex.admin.data.local.db.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.room.util.recursiveFetchMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.selrerex.admin.data.local.db.entities.OfflineOrderEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderItemEntity
import com.selrerex.admin.data.local.db.entities.OfflineOrderWithItems
import com.selrerex.admin.data.local.db.entities.OrderEntity
import com.selrerex.admin.data.local.db.entities.OrderItemEntity
import com.selrerex.admin.data.local.db.entities.OrderWithItems

import javax.`annotation`.processing.Generated

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OrderDao_Impl(
  __db: RoomDatabase,
) : OrderDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOrderEntity: EntityInsertAdapter<OrderEntity>

  private val __insertAdapterOfOrderItemEntity: EntityInsertAdapter<OrderItemEntity>

  private val __insertAdapterOfOfflineOrderEntity: EntityInsertAdapter<OfflineOrderEntity>

  private val __insertAdapterOfOfflineOrderItemEntity: EntityInsertAdapter<OfflineOrderItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOrderEntity = object : EntityInsertAdapter<OrderEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `orders` (`id`,`tokenNumber`,`totalAmount`,`isPaid`,`isCompleted`,`orderType`,`status`,`tableIdentifier`,`createdAt`,`restaurantId`,`isSynced`,`customerName`,`customerPhone`,`deliveryAddress`,`riderStatus`,`externalOrderId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindText(1, entity.id)
        val _tmpTokenNumber: Int? = entity.tokenNumber
        if (_tmpTokenNumber == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpTokenNumber.toLong())
        }
        statement.bindDouble(3, entity.totalAmount)
        val _tmp: Int = if (entity.isPaid) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(5, _tmp_1.toLong())
        statement.bindText(6, entity.orderType)
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStatus)
        }
        val _tmpTableIdentifier: String? = entity.tableIdentifier
        if (_tmpTableIdentifier == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTableIdentifier)
        }
        statement.bindText(9, entity.createdAt)
        statement.bindText(10, entity.restaurantId)
        val _tmp_2: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
        val _tmpCustomerName: String? = entity.customerName
        if (_tmpCustomerName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCustomerName)
        }
        val _tmpCustomerPhone: String? = entity.customerPhone
        if (_tmpCustomerPhone == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpCustomerPhone)
        }
        val _tmpDeliveryAddress: String? = entity.deliveryAddress
        if (_tmpDeliveryAddress == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpDeliveryAddress)
        }
        val _tmpRiderStatus: String? = entity.riderStatus
        if (_tmpRiderStatus == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpRiderStatus)
        }
        val _tmpExternalOrderId: String? = entity.externalOrderId
        if (_tmpExternalOrderId == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpExternalOrderId)
        }
      }
    }
    this.__insertAdapterOfOrderItemEntity = object : EntityInsertAdapter<OrderItemEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `order_items` (`id`,`orderId`,`nameAtOrder`,`quantity`,`price`,`menuItemId`,`status`,`isPrepared`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderItemEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.orderId)
        statement.bindText(3, entity.nameAtOrder)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.price)
        val _tmpMenuItemId: Int? = entity.menuItemId
        if (_tmpMenuItemId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpMenuItemId.toLong())
        }
        val _tmpStatus: String? = entity.status
        if (_tmpStatus == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStatus)
        }
        val _tmp: Int = if (entity.isPrepared) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
    this.__insertAdapterOfOfflineOrderEntity = object : EntityInsertAdapter<OfflineOrderEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `offline_orders` (`id`,`restaurantId`,`tokenNumber`,`totalAmount`,`isPaid`,`orderType`,`tableIdentifier`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineOrderEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.restaurantId)
        val _tmpTokenNumber: Int? = entity.tokenNumber
        if (_tmpTokenNumber == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpTokenNumber.toLong())
        }
        statement.bindDouble(4, entity.totalAmount)
        val _tmp: Int = if (entity.isPaid) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindText(6, entity.orderType)
        val _tmpTableIdentifier: String? = entity.tableIdentifier
        if (_tmpTableIdentifier == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTableIdentifier)
        }
        statement.bindText(8, entity.createdAt)
      }
    }
    this.__insertAdapterOfOfflineOrderItemEntity = object :
        EntityInsertAdapter<OfflineOrderItemEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `offline_order_items` (`id`,`offlineOrderId`,`menuItemId`,`nameAtOrder`,`quantity`,`price`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OfflineOrderItemEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.offlineOrderId.toLong())
        statement.bindLong(3, entity.menuItemId.toLong())
        statement.bindText(4, entity.nameAtOrder)
        statement.bindLong(5, entity.quantity.toLong())
        statement.bindDouble(6, entity.price)
      }
    }
  }

  public override suspend fun insertOrders(orders: List<OrderEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderEntity.insert(_connection, orders)
  }

  public override suspend fun insertOrderItems(items: List<OrderItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderItemEntity.insert(_connection, items)
  }

  public override suspend fun insertOrder(order: OrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderEntity.insert(_connection, order)
  }

  public override suspend fun insertOfflineOrderWithItems(order: OfflineOrderEntity, items: List<OfflineOrderItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    // The items point at the order's new row id, which exists only once the order is inserted.
    val _orderId: Long = __insertAdapterOfOfflineOrderEntity.insertAndReturnId(_connection, order)
    __insertAdapterOfOfflineOrderItemEntity.insert(_connection, items.map { it.copy(offlineOrderId = _orderId.toInt()) })
  }

  public override suspend fun insertOrdersWithItems(orders: List<OrderWithItems>): Unit = performInTransactionSuspending(__db) {
    super@OrderDao_Impl.insertOrdersWithItems(orders)
  }

  public override fun getPendingOrdersFlow(restaurantId: String): Flow<List<OrderWithItems>> {
    val _sql: String = "SELECT * FROM orders WHERE restaurantId = ? AND isCompleted = 0 ORDER BY createdAt DESC"
    return createFlow(__db, true, arrayOf("order_items", "orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: MutableList<OrderWithItems> = mutableListOf<OrderWithItems>()
        while (_stmt.step()) {
          val _item: OrderWithItems
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _item = OrderWithItems(_tmpOrder,_tmpItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCompletedOrdersFlow(restaurantId: String): Flow<List<OrderWithItems>> {
    val _sql: String = "SELECT * FROM orders WHERE restaurantId = ? AND isCompleted = 1 ORDER BY createdAt DESC"
    return createFlow(__db, true, arrayOf("order_items", "orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: MutableList<OrderWithItems> = mutableListOf<OrderWithItems>()
        while (_stmt.step()) {
          val _item: OrderWithItems
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _item = OrderWithItems(_tmpOrder,_tmpItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllActiveOrdersFlow(restaurantId: String): Flow<List<OrderWithItems>> {
    val _sql: String = "SELECT * FROM orders WHERE restaurantId = ? AND isPaid = 0"
    return createFlow(__db, true, arrayOf("order_items", "orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: MutableList<OrderWithItems> = mutableListOf<OrderWithItems>()
        while (_stmt.step()) {
          val _item: OrderWithItems
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _item = OrderWithItems(_tmpOrder,_tmpItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getActiveOrderForTable(tableName: String): OrderWithItems? {
    val _sql: String = "SELECT * FROM orders WHERE tableIdentifier = ? AND isPaid = 0 ORDER BY createdAt DESC LIMIT 1"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tableName)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: OrderWithItems?
        if (_stmt.step()) {
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _result = OrderWithItems(_tmpOrder,_tmpItemsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getActiveOrderForTableFlow(tableName: String): Flow<OrderWithItems?> {
    val _sql: String = "SELECT * FROM orders WHERE tableIdentifier = ? AND isPaid = 0 ORDER BY createdAt DESC LIMIT 1"
    return createFlow(__db, true, arrayOf("order_items", "orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tableName)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: OrderWithItems?
        if (_stmt.step()) {
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _result = OrderWithItems(_tmpOrder,_tmpItemsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMaxTokenForDate(restaurantId: String, datePrefix: String): Int? {
    val _sql: String = "SELECT MAX(CAST(tokenNumber AS INTEGER)) FROM orders WHERE restaurantId = ? AND createdAt LIKE ? || '%'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        _argIndex = 2
        _stmt.bindText(_argIndex, datePrefix)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getUnsyncedOfflineOrders(restaurantId: String): List<OfflineOrderWithItems> {
    val _sql: String = "SELECT * FROM offline_orders WHERE restaurantId = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _collectionItems: LongSparseArray<MutableList<OfflineOrderItemEntity>> = LongSparseArray<MutableList<OfflineOrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OfflineOrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshipofflineOrderItemsAscomSelrerexAdminDataLocalDbEntitiesOfflineOrderItemEntity(_connection, _collectionItems)
        val _result: MutableList<OfflineOrderWithItems> = mutableListOf<OfflineOrderWithItems>()
        while (_stmt.step()) {
          val _item: OfflineOrderWithItems
          val _tmpOrder: OfflineOrderEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          _tmpOrder = OfflineOrderEntity(_tmpId,_tmpRestaurantId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpOrderType,_tmpTableIdentifier,_tmpCreatedAt)
          val _tmpItemsCollection: List<OfflineOrderItemEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_cursorIndexOfId)
          _tmpItemsCollection = checkNotNull(_collectionItems.get(_tmpKey_1))
          _item = OfflineOrderWithItems(_tmpOrder,_tmpItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getLatestCompletedOrderForTable(tableName: String): OrderWithItems? {
    val _sql: String = "SELECT * FROM orders WHERE tableIdentifier = ? AND isCompleted = 1 ORDER BY createdAt DESC LIMIT 1"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tableName)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: OrderWithItems?
        if (_stmt.step()) {
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _result = OrderWithItems(_tmpOrder,_tmpItemsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPreviousOrderForTable(tableName: String, beforeTimestamp: String): OrderWithItems? {
    val _sql: String = "SELECT * FROM orders WHERE tableIdentifier = ? AND isCompleted = 1 AND createdAt < ? ORDER BY createdAt DESC LIMIT 1"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, tableName)
        _argIndex = 2
        _stmt.bindText(_argIndex, beforeTimestamp)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTokenNumber: Int = getColumnIndexOrThrow(_stmt, "tokenNumber")
        val _cursorIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _cursorIndexOfIsPaid: Int = getColumnIndexOrThrow(_stmt, "isPaid")
        val _cursorIndexOfIsCompleted: Int = getColumnIndexOrThrow(_stmt, "isCompleted")
        val _cursorIndexOfOrderType: Int = getColumnIndexOrThrow(_stmt, "orderType")
        val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _cursorIndexOfTableIdentifier: Int = getColumnIndexOrThrow(_stmt, "tableIdentifier")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _cursorIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _cursorIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _cursorIndexOfDeliveryAddress: Int = getColumnIndexOrThrow(_stmt, "deliveryAddress")
        val _cursorIndexOfRiderStatus: Int = getColumnIndexOrThrow(_stmt, "riderStatus")
        val _cursorIndexOfExternalOrderId: Int = getColumnIndexOrThrow(_stmt, "externalOrderId")
        val _collectionItems: MutableMap<String, MutableList<OrderItemEntity>> = mutableMapOf<String, MutableList<OrderItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_cursorIndexOfId)
          if (!_collectionItems.containsKey(_tmpKey)) {
            _collectionItems.put(_tmpKey, mutableListOf<OrderItemEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _collectionItems)
        val _result: OrderWithItems?
        if (_stmt.step()) {
          val _tmpOrder: OrderEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_cursorIndexOfId)
          val _tmpTokenNumber: Int?
          if (_stmt.isNull(_cursorIndexOfTokenNumber)) {
            _tmpTokenNumber = null
          } else {
            _tmpTokenNumber = _stmt.getLong(_cursorIndexOfTokenNumber).toInt()
          }
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_cursorIndexOfTotalAmount)
          val _tmpIsPaid: Boolean
          _tmpIsPaid = _stmt.getLong(_cursorIndexOfIsPaid).toInt() != 0
          val _tmpIsCompleted: Boolean
          _tmpIsCompleted = _stmt.getLong(_cursorIndexOfIsCompleted).toInt() != 0
          val _tmpOrderType: String
          _tmpOrderType = _stmt.getText(_cursorIndexOfOrderType)
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpTableIdentifier: String?
          if (_stmt.isNull(_cursorIndexOfTableIdentifier)) {
            _tmpTableIdentifier = null
          } else {
            _tmpTableIdentifier = _stmt.getText(_cursorIndexOfTableIdentifier)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_cursorIndexOfCreatedAt)
          val _tmpRestaurantId: String
          _tmpRestaurantId = _stmt.getText(_cursorIndexOfRestaurantId)
          val _tmpIsSynced: Boolean
          _tmpIsSynced = _stmt.getLong(_cursorIndexOfIsSynced).toInt() != 0
          val _tmpCustomerName: String?
          if (_stmt.isNull(_cursorIndexOfCustomerName)) {
            _tmpCustomerName = null
          } else {
            _tmpCustomerName = _stmt.getText(_cursorIndexOfCustomerName)
          }
          val _tmpCustomerPhone: String?
          if (_stmt.isNull(_cursorIndexOfCustomerPhone)) {
            _tmpCustomerPhone = null
          } else {
            _tmpCustomerPhone = _stmt.getText(_cursorIndexOfCustomerPhone)
          }
          val _tmpDeliveryAddress: String?
          if (_stmt.isNull(_cursorIndexOfDeliveryAddress)) {
            _tmpDeliveryAddress = null
          } else {
            _tmpDeliveryAddress = _stmt.getText(_cursorIndexOfDeliveryAddress)
          }
          val _tmpRiderStatus: String?
          if (_stmt.isNull(_cursorIndexOfRiderStatus)) {
            _tmpRiderStatus = null
          } else {
            _tmpRiderStatus = _stmt.getText(_cursorIndexOfRiderStatus)
          }
          val _tmpExternalOrderId: String?
          if (_stmt.isNull(_cursorIndexOfExternalOrderId)) {
            _tmpExternalOrderId = null
          } else {
            _tmpExternalOrderId = _stmt.getText(_cursorIndexOfExternalOrderId)
          }
          _tmpOrder = OrderEntity(_tmpId,_tmpTokenNumber,_tmpTotalAmount,_tmpIsPaid,_tmpIsCompleted,_tmpOrderType,_tmpStatus,_tmpTableIdentifier,_tmpCreatedAt,_tmpRestaurantId,_tmpIsSynced,_tmpCustomerName,_tmpCustomerPhone,_tmpDeliveryAddress,_tmpRiderStatus,_tmpExternalOrderId)
          val _tmpItemsCollection: List<OrderItemEntity>
          val _tmpKey_1: String
          _tmpKey_1 = _stmt.getText(_cursorIndexOfId)
          _tmpItemsCollection = _collectionItems.getValue(_tmpKey_1)
          _result = OrderWithItems(_tmpOrder,_tmpItemsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getDailySalesTrend(restaurantId: String, startDate: String): Flow<List<DailySales>> {
    val _sql: String = "\n        SELECT substr(createdAt, 1, 10) as date, SUM(totalAmount) as totalSales \n        FROM orders \n        WHERE restaurantId = ? AND isCompleted = 1 AND isPaid = 1\n        AND date >= ?\n        GROUP BY date \n        ORDER BY date ASC\n    "
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        _argIndex = 2
        _stmt.bindText(_argIndex, startDate)
        val _cursorIndexOfDate: Int = 0
        val _cursorIndexOfTotalSales: Int = 1
        val _result: MutableList<DailySales> = mutableListOf<DailySales>()
        while (_stmt.step()) {
          val _item: DailySales
          val _tmpDate: String
          _tmpDate = _stmt.getText(_cursorIndexOfDate)
          val _tmpTotalSales: Double
          _tmpTotalSales = _stmt.getDouble(_cursorIndexOfTotalSales)
          _item = DailySales(_tmpDate,_tmpTotalSales)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getHourlySalesTrend(
    restaurantId: String,
    startDate: String,
    endDate: String,
  ): Flow<List<HourlySales>> {
    val _sql: String = "\n        SELECT CAST(substr(createdAt, 12, 2) AS INTEGER) as hour, SUM(totalAmount) as totalSales, COUNT(id) as totalOrders \n        FROM orders \n        WHERE restaurantId = ? AND isCompleted = 1\n        AND substr(createdAt, 1, 10) BETWEEN ? AND ?\n        GROUP BY hour \n        ORDER BY hour ASC\n    "
    return createFlow(__db, false, arrayOf("orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        _argIndex = 2
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindText(_argIndex, endDate)
        val _cursorIndexOfHour: Int = 0
        val _cursorIndexOfTotalSales: Int = 1
        val _cursorIndexOfTotalOrders: Int = 2
        val _result: MutableList<HourlySales> = mutableListOf<HourlySales>()
        while (_stmt.step()) {
          val _item: HourlySales
          val _tmpHour: Int
          _tmpHour = _stmt.getLong(_cursorIndexOfHour).toInt()
          val _tmpTotalSales: Double
          _tmpTotalSales = _stmt.getDouble(_cursorIndexOfTotalSales)
          val _tmpTotalOrders: Int
          _tmpTotalOrders = _stmt.getLong(_cursorIndexOfTotalOrders).toInt()
          _item = HourlySales(_tmpHour,_tmpTotalSales,_tmpTotalOrders)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getTopProductsByRevenue(
    restaurantId: String,
    startDate: String,
    endDate: String,
    limit: Int,
  ): Flow<List<ProductSales>> {
    val _sql: String = "\n        SELECT nameAtOrder as name, SUM(quantity * price) as revenue, SUM(quantity) as totalQuantity\n        FROM order_items \n        INNER JOIN orders ON order_items.orderId = orders.id\n        WHERE orders.restaurantId = ? AND orders.isCompleted = 1\n        AND substr(orders.createdAt, 1, 10) BETWEEN ? AND ?\n        GROUP BY nameAtOrder \n        ORDER BY revenue DESC \n        LIMIT ?\n    "
    return createFlow(__db, false, arrayOf("order_items", "orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        _argIndex = 2
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindText(_argIndex, endDate)
        _argIndex = 4
        _stmt.bindLong(_argIndex, limit.toLong())
        val _cursorIndexOfName: Int = 0
        val _cursorIndexOfRevenue: Int = 1
        val _cursorIndexOfTotalQuantity: Int = 2
        val _result: MutableList<ProductSales> = mutableListOf<ProductSales>()
        while (_stmt.step()) {
          val _item: ProductSales
          val _tmpName: String
          _tmpName = _stmt.getText(_cursorIndexOfName)
          val _tmpRevenue: Double
          _tmpRevenue = _stmt.getDouble(_cursorIndexOfRevenue)
          val _tmpTotalQuantity: Int
          _tmpTotalQuantity = _stmt.getLong(_cursorIndexOfTotalQuantity).toInt()
          _item = ProductSales(_tmpName,_tmpRevenue,_tmpTotalQuantity)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCategoryRevenueDistribution(
    restaurantId: String,
    startDate: String,
    endDate: String,
  ): Flow<List<CategorySales>> {
    val _sql: String = "\n        SELECT c.name as categoryName, SUM(oi.quantity * oi.price) as revenue\n        FROM order_items oi\n        INNER JOIN orders o ON oi.orderId = o.id\n        INNER JOIN menu_items m ON oi.menuItemId = m.id\n        INNER JOIN categories c ON m.categoryId = c.id\n        WHERE o.restaurantId = ? AND o.isCompleted = 1\n        AND substr(o.createdAt, 1, 10) BETWEEN ? AND ?\n        GROUP BY c.name\n        ORDER BY revenue DESC\n    "
    return createFlow(__db, false, arrayOf("order_items", "orders", "menu_items", "categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        _argIndex = 2
        _stmt.bindText(_argIndex, startDate)
        _argIndex = 3
        _stmt.bindText(_argIndex, endDate)
        val _cursorIndexOfCategoryName: Int = 0
        val _cursorIndexOfRevenue: Int = 1
        val _result: MutableList<CategorySales> = mutableListOf<CategorySales>()
        while (_stmt.step()) {
          val _item: CategorySales
          val _tmpCategoryName: String
          _tmpCategoryName = _stmt.getText(_cursorIndexOfCategoryName)
          val _tmpRevenue: Double
          _tmpRevenue = _stmt.getDouble(_cursorIndexOfRevenue)
          _item = CategorySales(_tmpCategoryName,_tmpRevenue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOfflineOrders(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM offline_orders WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOfflineOrderItems(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM offline_order_items WHERE offlineOrderId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection: SQLiteConnection, _map: MutableMap<String, MutableList<OrderItemEntity>>) {
    val __mapKeySet: Set<String> = _map.keys
    if (__mapKeySet.isEmpty()) {
      return
    }
    // More than 999 keys are fetched in batches.
    if (_map.size > 999) {
      recursiveFetchMap(_map, true) { _tmpMap ->
        __fetchRelationshiporderItemsAscomSelrerexAdminDataLocalDbEntitiesOrderItemEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`orderId`,`nameAtOrder`,`quantity`,`price`,`menuItemId`,`status`,`isPrepared` FROM `order_items` WHERE `orderId` IN (")
    val _inputSize: Int = __mapKeySet.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in __mapKeySet) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "orderId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _cursorIndexOfId: Int = 0
      val _cursorIndexOfOrderId: Int = 1
      val _cursorIndexOfNameAtOrder: Int = 2
      val _cursorIndexOfQuantity: Int = 3
      val _cursorIndexOfPrice: Int = 4
      val _cursorIndexOfMenuItemId: Int = 5
      val _cursorIndexOfStatus: Int = 6
      val _cursorIndexOfIsPrepared: Int = 7
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        val _tmpRelation: MutableList<OrderItemEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: OrderItemEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpOrderId: String
          _tmpOrderId = _stmt.getText(_cursorIndexOfOrderId)
          val _tmpNameAtOrder: String
          _tmpNameAtOrder = _stmt.getText(_cursorIndexOfNameAtOrder)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_cursorIndexOfQuantity).toInt()
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_cursorIndexOfPrice)
          val _tmpMenuItemId: Int?
          if (_stmt.isNull(_cursorIndexOfMenuItemId)) {
            _tmpMenuItemId = null
          } else {
            _tmpMenuItemId = _stmt.getLong(_cursorIndexOfMenuItemId).toInt()
          }
          val _tmpStatus: String?
          if (_stmt.isNull(_cursorIndexOfStatus)) {
            _tmpStatus = null
          } else {
            _tmpStatus = _stmt.getText(_cursorIndexOfStatus)
          }
          val _tmpIsPrepared: Boolean
          _tmpIsPrepared = _stmt.getLong(_cursorIndexOfIsPrepared).toInt() != 0
          _item_1 = OrderItemEntity(_tmpId,_tmpOrderId,_tmpNameAtOrder,_tmpQuantity,_tmpPrice,_tmpMenuItemId,_tmpStatus,_tmpIsPrepared)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  private
      fun __fetchRelationshipofflineOrderItemsAscomSelrerexAdminDataLocalDbEntitiesOfflineOrderItemEntity(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<OfflineOrderItemEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // More than 999 keys are fetched in batches.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipofflineOrderItemsAscomSelrerexAdminDataLocalDbEntitiesOfflineOrderItemEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`offlineOrderId`,`menuItemId`,`nameAtOrder`,`quantity`,`price` FROM `offline_order_items` WHERE `offlineOrderId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _mapSize: Int = _map.size()
    for (i in 0 until _mapSize) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "offlineOrderId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _cursorIndexOfId: Int = 0
      val _cursorIndexOfOfflineOrderId: Int = 1
      val _cursorIndexOfMenuItemId: Int = 2
      val _cursorIndexOfNameAtOrder: Int = 3
      val _cursorIndexOfQuantity: Int = 4
      val _cursorIndexOfPrice: Int = 5
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<OfflineOrderItemEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: OfflineOrderItemEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_cursorIndexOfId).toInt()
          val _tmpOfflineOrderId: Int
          _tmpOfflineOrderId = _stmt.getLong(_cursorIndexOfOfflineOrderId).toInt()
          val _tmpMenuItemId: Int
          _tmpMenuItemId = _stmt.getLong(_cursorIndexOfMenuItemId).toInt()
          val _tmpNameAtOrder: String
          _tmpNameAtOrder = _stmt.getText(_cursorIndexOfNameAtOrder)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_cursorIndexOfQuantity).toInt()
          val _tmpPrice: Double
          _tmpPrice = _stmt.getDouble(_cursorIndexOfPrice)
          _item_1 = OfflineOrderItemEntity(_tmpId,_tmpOfflineOrderId,_tmpMenuItemId,_tmpNameAtOrder,_tmpQuantity,_tmpPrice)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
