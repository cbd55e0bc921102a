package com.selrerex.admin.`data`.local.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.selrerex.admin.`data`.local.db.entities.TableEntity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
class TableDao_Impl(
  __db: RoomDatabase,
) : TableDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfTableEntity: EntityInsertAdapter<TableEntity>

  private val __deleteAdapterOfTableEntity: EntityDeleteOrUpdateAdapter<TableEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTableEntity = object : EntityInsertAdapter<TableEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `tables` (`id`,`name`,`restaurantId`,`uniqueIdentifier`,`guestPin`,`isOccupied`,`posX`,`posY`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TableEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.restaurantId)
        statement.bindText(4, entity.uniqueIdentifier)
        val _tmpGuestPin: String? = entity.guestPin
        if (_tmpGuestPin == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpGuestPin)
        }
        val _tmp: Int = if (entity.isOccupied) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        statement.bindDouble(7, entity.posX.toDouble())
        statement.bindDouble(8, entity.posY.toDouble())
      }
    }
    this.__deleteAdapterOfTableEntity = object : EntityDeleteOrUpdateAdapter<TableEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `tables` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TableEntity) {
        statement.bindText(1, entity.id)
      }
    }
  }

  public override suspend fun insertTable(table: TableEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfTableEntity.insert(_connection, table)
  }

  public override suspend fun deleteTable(table: TableEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfTableEntity.handle(_connection, table)
  }

  public override fun getTables(restaurantId: String): Flow<List<TableEntity>> {
    val _sql: String = "SELECT * FROM tables WHERE restaurantId = ? ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("tables")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, restaurantId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfUniqueIdentifier: Int = getColumnIndexOrThrow(_stmt, "uniqueIdentifier")
        val _cursorIndexOfGuestPin: Int = getColumnIndexOrThrow(_stmt, "guestPin")
        val _cursorIndexOfIsOccupied: Int = getColumnIndexOrThrow(_stmt, "isOccupied")
        val _cursorIndexOfPosX: Int = getColumnIndexOrThrow(_stmt, "posX")
        val _cursorIndexOfPosY: Int = getColumnIndexOrThrow(_stmt, "posY")
        val _result: MutableList<TableEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TableEntity
          _item = TableEntity(_stmt.getText(_cursorIndexOfId),_stmt.getText(_cursorIndexOfName),_stmt.getText(_cursorIndexOfRestaurantId),_stmt.getText(_cursorIndexOfUniqueIdentifier),if (_stmt.isNull(_cursorIndexOfGuestPin)) null else _stmt.getText(_cursorIndexOfGuestPin),_stmt.getLong(_cursorIndexOfIsOccupied).toInt() != 0,_stmt.getDouble(_cursorIndexOfPosX).toFloat(),_stmt.getDouble(_cursorIndexOfPosY).toFloat())
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
