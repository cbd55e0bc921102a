package com.selrerex.admin.data.local.db.dao

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.selrerex.admin.`data`.local.db.entities.CategoryEntity
import com.selrerex.admin.`data`.local.db.entities.MenuItemEntity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName"])
class MenuDao_Impl(
  __db: RoomDatabase,
) : MenuDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfCategoryEntity: EntityInsertAdapter<CategoryEntity>

  private val __insertAdapterOfMenuItemEntity: EntityInsertAdapter<MenuItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCategoryEntity = object : EntityInsertAdapter<CategoryEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `categories` (`id`,`restaurantId`,`name`,`isActive`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.restaurantId)
        statement.bindText(3, entity.name)
        val _tmp: Int = if (entity.isActive) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
    this.__insertAdapterOfMenuItemEntity = object : EntityInsertAdapter<MenuItemEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `menu_items` (`id`,`categoryId`,`name`,`englishName`,`description`,`price`,`discountPrice`,`isAvailable`,`bogoBuyQuantity`,`bogoGetQuantity`,`imageUrl`,`parcelChargeAmount`,`parcelChargePerQuantity`,`gstPercentage`,`isGstInclusive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MenuItemEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.categoryId.toLong())
        statement.bindText(3, entity.name)
        val _tmpEnglishName: String? = entity.englishName
        if (_tmpEnglishName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEnglishName)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDescription)
        }
        statement.bindText(6, entity.price)
        val _tmpDiscountPrice: String? = entity.discountPrice
        if (_tmpDiscountPrice == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpDiscountPrice)
        }
        val _tmp: Int = if (entity.isAvailable) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpBogoBuyQuantity: Int? = entity.bogoBuyQuantity
        if (_tmpBogoBuyQuantity == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpBogoBuyQuantity.toLong())
        }
        val _tmpBogoGetQuantity: Int? = entity.bogoGetQuantity
        if (_tmpBogoGetQuantity == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpBogoGetQuantity.toLong())
        }
        val _tmpImageUrl: String? = entity.imageUrl
        if (_tmpImageUrl == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpImageUrl)
        }
        val _tmpParcelChargeAmount: String? = entity.parcelChargeAmount
        if (_tmpParcelChargeAmount == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpParcelChargeAmount)
        }
        val _tmpParcelChargePerQuantity: Int? = entity.parcelChargePerQuantity
        if (_tmpParcelChargePerQuantity == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpParcelChargePerQuantity.toLong())
        }
        val _tmpGstPercentage: String? = entity.gstPercentage
        if (_tmpGstPercentage == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpGstPercentage)
        }
        val _tmp_1: Int = if (entity.isGstInclusive) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
      }
    }
  }

  public override suspend fun insertCategories(categories: List<CategoryEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategoryEntity.insert(_connection, categories)
  }

  public override suspend fun insertMenuItems(menuItems: List<MenuItemEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMenuItemEntity.insert(_connection, menuItems)
  }

  public override fun getMenu(): Flow<List<CategoryWithMenuItems>> {
    val _sql: String = "SELECT * FROM categories ORDER BY name ASC"
    return createFlow(__db, true, arrayOf("menu_items", "categories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfRestaurantId: Int = getColumnIndexOrThrow(_stmt, "restaurantId")
        val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _cursorIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
        val _collectionMenuItems: LongSparseArray<MutableList<MenuItemEntity>> =
            LongSparseArray<MutableList<MenuItemEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_cursorIndexOfId)
          if (!_collectionMenuItems.containsKey(_tmpKey)) {
            _collectionMenuItems.put(_tmpKey, mutableListOf<MenuItemEntity>())
          }
        }
        _stmt.reset()
        fetchMenuItemsRelationship(_connection, _collectionMenuItems)
        val _result: MutableList<CategoryWithMenuItems> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryWithMenuItems
          val _tmpCategory: CategoryEntity
          _tmpCategory = CategoryEntity(_stmt.getLong(_cursorIndexOfId).toInt(),_stmt.getText(_cursorIndexOfRestaurantId),_stmt.getText(_cursorIndexOfName),_stmt.getLong(_cursorIndexOfIsActive).toInt() != 0)
          val _tmpMenuItemsCollection: MutableList<MenuItemEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_cursorIndexOfId)
          _tmpMenuItemsCollection = checkNotNull(_collectionMenuItems.get(_tmpKey_1)) { "Required value was null." }
          _item = CategoryWithMenuItems(_tmpCategory,_tmpMenuItemsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearCategories(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM categories"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearMenuItems(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM menu_items"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun clearMenuForRestaurant(restaurantId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM categories WHERE restaurantId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, restaurantId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun fetchMenuItemsRelationship(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<MenuItemEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        fetchMenuItemsRelationship(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`categoryId`,`name`,`englishName`,`description`,`price`,`discountPrice`,`isAvailable`,`bogoBuyQuantity`,`bogoGetQuantity`,`imageUrl`,`parcelChargeAmount`,`parcelChargePerQuantity`,`gstPercentage`,`isGstInclusive` FROM `menu_items` WHERE `categoryId` IN (")
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "categoryId")
      if (_itemKeyIndex == -1) {
        return
      }
      val _cursorIndexOfId: Int = 0
      val _cursorIndexOfCategoryId: Int = 1
      val _cursorIndexOfName: Int = 2
      val _cursorIndexOfEnglishName: Int = 3
      val _cursorIndexOfDescription: Int = 4
      val _cursorIndexOfPrice: Int = 5
      val _cursorIndexOfDiscountPrice: Int = 6
      val _cursorIndexOfIsAvailable: Int = 7
      val _cursorIndexOfBogoBuyQuantity: Int = 8
      val _cursorIndexOfBogoGetQuantity: Int = 9
      val _cursorIndexOfImageUrl: Int = 10
      val _cursorIndexOfParcelChargeAmount: Int = 11
      val _cursorIndexOfParcelChargePerQuantity: Int = 12
      val _cursorIndexOfGstPercentage: Int = 13
      val _cursorIndexOfIsGstInclusive: Int = 14
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<MenuItemEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: MenuItemEntity
          _item_1 = MenuItemEntity(_stmt.getLong(_cursorIndexOfId).toInt(),_stmt.getLong(_cursorIndexOfCategoryId).toInt(),_stmt.getText(_cursorIndexOfName),if (_stmt.isNull(_cursorIndexOfEnglishName)) null else _stmt.getText(_cursorIndexOfEnglishName),if (_stmt.isNull(_cursorIndexOfDescription)) null else _stmt.getText(_cursorIndexOfDescription),_stmt.getText(_cursorIndexOfPrice),if (_stmt.isNull(_cursorIndexOfDiscountPrice)) null else _stmt.getText(_cursorIndexOfDiscountPrice),_stmt.getLong(_cursorIndexOfIsAvailable).toInt() != 0,if (_stmt.isNull(_cursorIndexOfBogoBuyQuantity)) null else _stmt.getLong(_cursorIndexOfBogoBuyQuantity).toInt(),if (_stmt.isNull(_cursorIndexOfBogoGetQuantity)) null else _stmt.getLong(_cursorIndexOfBogoGetQuantity).toInt(),if (_stmt.isNull(_cursorIndexOfImageUrl)) null else _stmt.getText(_cursorIndexOfImageUrl),if (_stmt.isNull(_cursorIndexOfParcelChargeAmount)) null else _stmt.getText(_cursorIndexOfParcelChargeAmount),if (_stmt.isNull(_cursorIndexOfParcelChargePerQuantity)) null else _stmt.getLong(_cursorIndexOfParcelChargePerQuantity).toInt(),if (_stmt.isNull(_cursorIndexOfGstPercentage)) null else _stmt.getText(_cursorIndexOfGstPercentage),_stmt.getLong(_cursorIndexOfIsGstInclusive).toInt() != 0)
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
