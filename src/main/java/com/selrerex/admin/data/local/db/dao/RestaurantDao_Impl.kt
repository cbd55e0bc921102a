package com.selrerex.admin.`data`.local.db.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.selrerex.admin.`data`.local.db.entities.RestaurantEntity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
class RestaurantDao_Impl(
  __db: RoomDatabase,
) : RestaurantDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRestaurantEntity: RestaurantEntityInsertAdapter
  init {
    this.__db = __db
    this.__insertAdapterOfRestaurantEntity = RestaurantEntityInsertAdapter()
  }

  public override suspend fun insertRestaurants(restaurants: List<RestaurantEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRestaurantEntity.insert(_connection, restaurants)
  }

  public override suspend fun clearAndInsertRestaurants(restaurants: List<RestaurantEntity>): Unit =
      performInTransactionSuspending(__db) {
    super@RestaurantDao_Impl.clearAndInsertRestaurants(restaurants)
  }

  public override fun getAllRestaurants(): Flow<List<RestaurantEntity>> {
    val _sql: String = "SELECT * FROM restaurants"
    return createFlow(__db, false, arrayOf("restaurants")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRestaurants(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getRestaurantsForUser(phone: String): Flow<List<RestaurantEntity>> {
    val _sql: String = "SELECT * FROM restaurants WHERE ownerPhoneNumber = ?"
    return createFlow(__db, false, arrayOf("restaurants")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, phone)
        readRestaurants(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRestaurantById(id: String): RestaurantEntity? {
    val _sql: String = "SELECT * FROM restaurants WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        readRestaurants(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRestaurant(id: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM restaurants WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearAllRestaurants(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM restaurants"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearRestaurantsForUser(phone: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM restaurants WHERE ownerPhoneNumber = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, phone)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun readRestaurants(_stmt: SQLiteStatement): List<RestaurantEntity> {
    val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
    val _cursorIndexOfPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "phoneNumber")
    val _cursorIndexOfCurrencyCode: Int = getColumnIndexOrThrow(_stmt, "currencyCode")
    val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
    val _cursorIndexOfIsOpen: Int = getColumnIndexOrThrow(_stmt, "isOpen")
    val _cursorIndexOfOwnerPhoneNumber: Int = getColumnIndexOrThrow(_stmt, "ownerPhoneNumber")
    val _cursorIndexOfPincode: Int = getColumnIndexOrThrow(_stmt, "pincode")
    val _cursorIndexOfGstin: Int = getColumnIndexOrThrow(_stmt, "gstin")
    val _cursorIndexOfFssaiNumber: Int = getColumnIndexOrThrow(_stmt, "fssaiNumber")
    val _cursorIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
    val _result: MutableList<RestaurantEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: RestaurantEntity
      _item = RestaurantEntity(_stmt.getText(_cursorIndexOfId),_stmt.getText(_cursorIndexOfName),if (_stmt.isNull(_cursorIndexOfAddress)) null else _stmt.getText(_cursorIndexOfAddress),if (_stmt.isNull(_cursorIndexOfPhoneNumber)) null else _stmt.getText(_cursorIndexOfPhoneNumber),_stmt.getText(_cursorIndexOfCurrencyCode),_stmt.getLong(_cursorIndexOfIsActive).toInt() != 0,_stmt.getLong(_cursorIndexOfIsOpen).toInt() != 0,if (_stmt.isNull(_cursorIndexOfOwnerPhoneNumber)) null else _stmt.getText(_cursorIndexOfOwnerPhoneNumber),if (_stmt.isNull(_cursorIndexOfPincode)) null else _stmt.getText(_cursorIndexOfPincode),if (_stmt.isNull(_cursorIndexOfGstin)) null else _stmt.getText(_cursorIndexOfGstin),if (_stmt.isNull(_cursorIndexOfFssaiNumber)) null else _stmt.getText(_cursorIndexOfFssaiNumber),_stmt.getLong(_cursorIndexOfIsDeleted).toInt() != 0)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
