/*
 * Provides the concrete Room database behind AppDatabase. It defines eight SQLite tables, checks
 * an existing file's structure against the expected layout, and hands out the four DAOs. Room
 * calls createOpenDelegate and gets back a delegate that creates the tables in a new file and
 * turns on foreign keys on every open. The delegate also compares each table's live structure with
 * the structure its entity requires, stopping at the first mismatch. createInvalidationTracker
 * registers the same eight table names so that writes can notify observers. Each DAO getter builds
 * its implementation from this instance only on the first call.
 */
package com.selrerex.admin.data.local.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.selrerex.admin.data.local.db.dao.MenuDao
import com.selrerex.admin.data.local.db.dao.MenuDao_Impl
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.dao.OrderDao_Impl
import com.selrerex.admin.data.local.db.dao.RestaurantDao
import com.selrerex.admin.data.local.db.dao.RestaurantDao_Impl
import com.selrerex.admin.data.local.db.dao.TableDao
import com.selrerex.admin.data.local.db.dao.TableDao_Impl

import kotlin.reflect.KClass

/**
 * Room instantiates this subclass of AppDatabase. The DAOs, the open delegate and the invalidation
 * tracker all belong to this one instance.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy uses synchronized mode by default, so concurrent first calls to menuDao() still
   * build exactly one MenuDao_Impl, and every later call reuses it. The database passes itself as
   * the constructor argument.
   */
  private val _menuDao: Lazy<MenuDao> = lazy {
    MenuDao_Impl(this)
  }

  /**
   * Uses the same lazy, single-instance pattern as _menuDao, here for OrderDao_Impl.
   */
  private val _orderDao: Lazy<OrderDao> = lazy {
    OrderDao_Impl(this)
  }

  /**
   * Uses the same lazy, single-instance pattern as _menuDao, here for TableDao_Impl.
   */
  private val _tableDao: Lazy<TableDao> = lazy {
    TableDao_Impl(this)
  }

  /**
   * Uses the same lazy, single-instance pattern as _menuDao, here for RestaurantDao_Impl.
   */
  private val _restaurantDao: Lazy<RestaurantDao> = lazy {
    RestaurantDao_Impl(this)
  }

  /**
   * Room calls this while opening the file, not application code. The returned object drives
   * creation, per-open setup, pre-migration cleanup and schema validation.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The arguments are the schema version (26), the identity hash and the legacy identity hash.
    // The identity hash is the same string that createAllTables writes into room_master_table.
    // Room compares the stored hash with this one to catch a schema that changed without a version
    // bump.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(26,
        "c2b1a1c75f6ab5cf635cf4e79469c3ee", "6ba15a29349f76078c2a7439edabb37a") {
      // Runs when the file has no schema yet. IF NOT EXISTS turns each statement into a no-op if
      // the table is already present, so a partial earlier run does not make it fail.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Booleans such as isActive are stored as INTEGER 0/1. The id is a plain INTEGER primary
        // key with no AUTOINCREMENT clause.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER NOT NULL, `restaurantId` TEXT NOT NULL, `name` TEXT NOT NULL, `isActive` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Money-like fields (price, discountPrice, parcelChargeAmount, gstPercentage) are TEXT
        // here, while order tables store amounts as REAL, so code moving values between them must
        // convert. ON DELETE CASCADE means deleting category 5 also deletes every menu_items row
        // whose categoryId is 5, but only on connections where onOpen enabled foreign keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `menu_items` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT NOT NULL, `englishName` TEXT, `description` TEXT, `price` TEXT NOT NULL, `discountPrice` TEXT, `isAvailable` INTEGER NOT NULL, `bogoBuyQuantity` INTEGER, `bogoGetQuantity` INTEGER, `imageUrl` TEXT, `parcelChargeAmount` TEXT, `parcelChargePerQuantity` INTEGER, `gstPercentage` TEXT, `isGstInclusive` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`categoryId`) REFERENCES `categories`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the foreign-key column so that cascade deletes and lookups by category avoid a
        // full scan. onValidateSchema expects exactly this name, column and ascending order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_menu_items_categoryId` ON `menu_items` (`categoryId`)")
        // The primary key is TEXT, not a numeric rowid, so ids come from whoever inserts the row.
        // This table declares no foreign keys, so restaurantId is not checked against restaurants.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `orders` (`id` TEXT NOT NULL, `tokenNumber` INTEGER, `totalAmount` REAL NOT NULL, `isPaid` INTEGER NOT NULL, `isCompleted` INTEGER NOT NULL, `orderType` TEXT NOT NULL, `status` TEXT, `tableIdentifier` TEXT, `createdAt` TEXT NOT NULL, `restaurantId` TEXT NOT NULL, `isSynced` INTEGER NOT NULL, `customerName` TEXT, `customerPhone` TEXT, `deliveryAddress` TEXT, `riderStatus` TEXT, `externalOrderId` TEXT, PRIMARY KEY(`id`))")
        // Deleting an order cascades to its order_items rows. menuItemId is nullable and has no
        // foreign key, so removing a menu item leaves past order lines intact, with their name
        // kept in nameAtOrder.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `order_items` (`id` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `nameAtOrder` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` REAL NOT NULL, `menuItemId` INTEGER, `status` TEXT, `isPrepared` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orderId`) REFERENCES `orders`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes orderId so that the cascade from orders and per-order item lookups stay indexed.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_order_items_orderId` ON `order_items` (`orderId`)")
        // posX and posY are NOT NULL REAL values, so every table row needs both coordinates.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `tables` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `restaurantId` TEXT NOT NULL, `uniqueIdentifier` TEXT NOT NULL, `guestPin` TEXT, `isOccupied` INTEGER NOT NULL, `posX` REAL NOT NULL, `posY` REAL NOT NULL, PRIMARY KEY(`id`))")
        // isDeleted is a NOT NULL integer flag on each row, so a restaurant row can carry a
        // deleted state while the row itself stays in the table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `restaurants` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT, `phoneNumber` TEXT, `currencyCode` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `isOpen` INTEGER NOT NULL, `ownerPhoneNumber` TEXT, `pincode` TEXT, `gstin` TEXT, `fssaiNumber` TEXT, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // AUTOINCREMENT makes SQLite hand out ids larger than any previously used, so an id is not
        // reused after its row is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `restaurantId` TEXT NOT NULL, `tokenNumber` INTEGER, `totalAmount` REAL NOT NULL, `isPaid` INTEGER NOT NULL, `orderType` TEXT NOT NULL, `tableIdentifier` TEXT, `createdAt` TEXT NOT NULL)")
        // offlineOrderId has no FOREIGN KEY clause. Deleting an offline_orders row therefore
        // leaves its offline_order_items rows in place unless they are deleted separately.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `offline_order_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `offlineOrderId` INTEGER NOT NULL, `menuItemId` INTEGER NOT NULL, `nameAtOrder` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `price` REAL NOT NULL)")
        // Room's bookkeeping table. It stores the identity hash that is checked against the
        // delegate's hash on later opens.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE at a fixed row id keeps a single row, so a repeated run overwrites the
        // hash instead of adding rows.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2b1a1c75f6ab5cf635cf4e79469c3ee')")
      }

      // Room calls this when it rebuilds the schema destructively. It removes the eight entity
      // tables but leaves room_master_table, whose row createAllTables then replaces.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `categories`")
        connection.execSQL("DROP TABLE IF EXISTS `menu_items`")
        connection.execSQL("DROP TABLE IF EXISTS `orders`")
        connection.execSQL("DROP TABLE IF EXISTS `order_items`")
        connection.execSQL("DROP TABLE IF EXISTS `tables`")
        connection.execSQL("DROP TABLE IF EXISTS `restaurants`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `offline_order_items`")
      }

      // This hook is empty, so a new database starts with no seed rows.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the invalidation tracker on this connection so that writes to the registered
        // tables can reach observers.
        internalInitInvalidationTracker(connection)
      }

      // Clears full-text-search sync triggers before migrations run. The shadow-table map in
      // createInvalidationTracker is empty, so this schema declares no FTS tables for it to find.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // This hook is empty, so nothing extra happens after migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the eight tables in a fixed order: categories, menu_items, orders, order_items,
      // tables, restaurants, offline_orders, offline_order_items. For each one it builds the
      // expected TableInfo, reads the actual one from the connection and compares them. The first
      // mismatch returns a failed result, and the tables after it are not examined.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each Column takes its name, SQL type, not-null flag, primary-key position (1 marks the
        // first key column, 0 means not part of the key), default value and origin. The
        // LinkedHashMap keeps the columns in declaration order in the failure message.
        val _columnsCategories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCategories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("restaurantId", TableInfo.Column("restaurantId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCategories.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean categories is expected to have no foreign keys and no indices. An index
        // added by hand in a migration would therefore make the comparison fail.
        val _foreignKeysCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategories: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCategories: TableInfo = TableInfo("categories", _columnsCategories,
            _foreignKeysCategories, _indicesCategories)
        // read builds a TableInfo for the named table from the live file, so the two sides can be
        // compared by value.
        val _existingCategories: TableInfo = read(connection, "categories")
        // For example, if a migration left menu_items without gstPercentage, the maps differ and a
        // failed result carries both dumps.
        if (!_infoCategories.equals(_existingCategories)) {
          // The message names the table, the entity class, the expected structure and the
          // structure actually found, which shows exactly which column or key differs.
          return ValidationResult(false, """
              |categories(com.selrerex.admin.data.local.db.entities.CategoryEntity).
              | Expected:
              |""".trimMargin() + _infoCategories + """
              |
              | Found:
              |""".trimMargin() + _existingCategories)
        }
        // These are the 15 expected columns, one for each column in the CREATE statement. Only id,
        // categoryId, name, price, isAvailable and isGstInclusive are NOT NULL.
        val _columnsMenuItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMenuItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("categoryId", TableInfo.Column("categoryId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("englishName", TableInfo.Column("englishName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("description", TableInfo.Column("description", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("price", TableInfo.Column("price", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("discountPrice", TableInfo.Column("discountPrice", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("isAvailable", TableInfo.Column("isAvailable", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("bogoBuyQuantity", TableInfo.Column("bogoBuyQuantity", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("bogoGetQuantity", TableInfo.Column("bogoGetQuantity", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("parcelChargeAmount", TableInfo.Column("parcelChargeAmount", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("parcelChargePerQuantity",
            TableInfo.Column("parcelChargePerQuantity", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("gstPercentage", TableInfo.Column("gstPercentage", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMenuItems.put("isGstInclusive", TableInfo.Column("isGstInclusive", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMenuItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey takes the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. These must match the CREATE clause exactly, so
        // changing CASCADE in only one place fails validation.
        _foreignKeysMenuItems.add(TableInfo.ForeignKey("categories", "CASCADE", "NO ACTION",
            listOf("categoryId"), listOf("id")))
        val _indicesMenuItems: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index takes the name, a unique flag (false here), the columns and their sort orders. The
        // index must match the CREATE INDEX statement.
        _indicesMenuItems.add(TableInfo.Index("index_menu_items_categoryId", false,
            listOf("categoryId"), listOf("ASC")))
        val _infoMenuItems: TableInfo = TableInfo("menu_items", _columnsMenuItems,
            _foreignKeysMenuItems, _indicesMenuItems)
        val _existingMenuItems: TableInfo = read(connection, "menu_items")
        if (!_infoMenuItems.equals(_existingMenuItems)) {
          return ValidationResult(false, """
              |menu_items(com.selrerex.admin.data.local.db.entities.MenuItemEntity).
              | Expected:
              |""".trimMargin() + _infoMenuItems + """
              |
              | Found:
              |""".trimMargin() + _existingMenuItems)
        }
        // These are the 16 expected orders columns. Only the key, amounts, flags, orderType,
        // createdAt and restaurantId are NOT NULL.
        val _columnsOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOrders.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("tokenNumber", TableInfo.Column("tokenNumber", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("isPaid", TableInfo.Column("isPaid", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("orderType", TableInfo.Column("orderType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("tableIdentifier", TableInfo.Column("tableIdentifier", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("restaurantId", TableInfo.Column("restaurantId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("isSynced", TableInfo.Column("isSynced", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("customerName", TableInfo.Column("customerName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("customerPhone", TableInfo.Column("customerPhone", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("deliveryAddress", TableInfo.Column("deliveryAddress", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("riderStatus", TableInfo.Column("riderStatus", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrders.put("externalOrderId", TableInfo.Column("externalOrderId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected on orders. This matches the CREATE statement,
        // which declares no link to restaurants.
        val _foreignKeysOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrders: TableInfo = TableInfo("orders", _columnsOrders, _foreignKeysOrders,
            _indicesOrders)
        val _existingOrders: TableInfo = read(connection, "orders")
        if (!_infoOrders.equals(_existingOrders)) {
          return ValidationResult(false, """
              |orders(com.selrerex.admin.data.local.db.entities.OrderEntity).
              | Expected:
              |""".trimMargin() + _infoOrders + """
              |
              | Found:
              |""".trimMargin() + _existingOrders)
        }
        // These are the eight expected order_items columns. menuItemId and status are nullable,
        // and isPrepared is NOT NULL.
        val _columnsOrderItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOrderItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("orderId", TableInfo.Column("orderId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("nameAtOrder", TableInfo.Column("nameAtOrder", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("price", TableInfo.Column("price", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("menuItemId", TableInfo.Column("menuItemId", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("status", TableInfo.Column("status", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderItems.put("isPrepared", TableInfo.Column("isPrepared", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrderItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Expects the cascade from orders, matching the order_items CREATE clause.
        _foreignKeysOrderItems.add(TableInfo.ForeignKey("orders", "CASCADE", "NO ACTION",
            listOf("orderId"), listOf("id")))
        val _indicesOrderItems: MutableSet<TableInfo.Index> = mutableSetOf()
        // Expects the orderId index, matching index_order_items_orderId.
        _indicesOrderItems.add(TableInfo.Index("index_order_items_orderId", false,
            listOf("orderId"), listOf("ASC")))
        val _infoOrderItems: TableInfo = TableInfo("order_items", _columnsOrderItems,
            _foreignKeysOrderItems, _indicesOrderItems)
        val _existingOrderItems: TableInfo = read(connection, "order_items")
        if (!_infoOrderItems.equals(_existingOrderItems)) {
          return ValidationResult(false, """
              |order_items(com.selrerex.admin.data.local.db.entities.OrderItemEntity).
              | Expected:
              |""".trimMargin() + _infoOrderItems + """
              |
              | Found:
              |""".trimMargin() + _existingOrderItems)
        }
        // These are the eight expected columns of the tables table. Only guestPin may be null.
        val _columnsTables: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsTables.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("restaurantId", TableInfo.Column("restaurantId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("uniqueIdentifier", TableInfo.Column("uniqueIdentifier", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("guestPin", TableInfo.Column("guestPin", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("isOccupied", TableInfo.Column("isOccupied", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("posX", TableInfo.Column("posX", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTables.put("posY", TableInfo.Column("posY", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTables: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTables: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTables: TableInfo = TableInfo("tables", _columnsTables, _foreignKeysTables,
            _indicesTables)
        val _existingTables: TableInfo = read(connection, "tables")
        if (!_infoTables.equals(_existingTables)) {
          return ValidationResult(false, """
              |tables(com.selrerex.admin.data.local.db.entities.TableEntity).
              | Expected:
              |""".trimMargin() + _infoTables + """
              |
              | Found:
              |""".trimMargin() + _existingTables)
        }
        // These are the 12 expected restaurants columns. id, name, currencyCode and the three
        // flags are NOT NULL.
        val _columnsRestaurants: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRestaurants.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("address", TableInfo.Column("address", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("phoneNumber", TableInfo.Column("phoneNumber", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("currencyCode", TableInfo.Column("currencyCode", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("isOpen", TableInfo.Column("isOpen", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("ownerPhoneNumber", TableInfo.Column("ownerPhoneNumber", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("pincode", TableInfo.Column("pincode", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("gstin", TableInfo.Column("gstin", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("fssaiNumber", TableInfo.Column("fssaiNumber", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRestaurants.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRestaurants: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRestaurants: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRestaurants: TableInfo = TableInfo("restaurants", _columnsRestaurants,
            _foreignKeysRestaurants, _indicesRestaurants)
        val _existingRestaurants: TableInfo = read(connection, "restaurants")
        if (!_infoRestaurants.equals(_existingRestaurants)) {
          return ValidationResult(false, """
              |restaurants(com.selrerex.admin.data.local.db.entities.RestaurantEntity).
              | Expected:
              |""".trimMargin() + _infoRestaurants + """
              |
              | Found:
              |""".trimMargin() + _existingRestaurants)
        }
        // These are the eight expected offline_orders columns, with id as the single primary-key
        // column.
        val _columnsOfflineOrders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOfflineOrders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("restaurantId", TableInfo.Column("restaurantId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("tokenNumber", TableInfo.Column("tokenNumber", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("isPaid", TableInfo.Column("isPaid", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("orderType", TableInfo.Column("orderType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("tableIdentifier", TableInfo.Column("tableIdentifier", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrders.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOfflineOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineOrders: TableInfo = TableInfo("offline_orders", _columnsOfflineOrders,
            _foreignKeysOfflineOrders, _indicesOfflineOrders)
        val _existingOfflineOrders: TableInfo = read(connection, "offline_orders")
        if (!_infoOfflineOrders.equals(_existingOfflineOrders)) {
          return ValidationResult(false, """
              |offline_orders(com.selrerex.admin.data.local.db.entities.OfflineOrderEntity).
              | Expected:
              |""".trimMargin() + _infoOfflineOrders + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineOrders)
        }
        // These are the six expected offline_order_items columns, all NOT NULL.
        val _columnsOfflineOrderItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOfflineOrderItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderItems.put("offlineOrderId", TableInfo.Column("offlineOrderId",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderItems.put("menuItemId", TableInfo.Column("menuItemId", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderItems.put("nameAtOrder", TableInfo.Column("nameAtOrder", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOfflineOrderItems.put("price", TableInfo.Column("price", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOfflineOrderItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The expected foreign-key and index sets are empty, matching the CREATE statement's lack
        // of any link to offline_orders.
        val _indicesOfflineOrderItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOfflineOrderItems: TableInfo = TableInfo("offline_order_items",
            _columnsOfflineOrderItems, _foreignKeysOfflineOrderItems, _indicesOfflineOrderItems)
        val _existingOfflineOrderItems: TableInfo = read(connection, "offline_order_items")
        if (!_infoOfflineOrderItems.equals(_existingOfflineOrderItems)) {
          return ValidationResult(false, """
              |offline_order_items(com.selrerex.admin.data.local.db.entities.OfflineOrderItemEntity).
              | Expected:
              |""".trimMargin() + _infoOfflineOrderItems + """
              |
              | Found:
              |""".trimMargin() + _existingOfflineOrderItems)
        }
        // Reached only when all eight tables match. The null message signals success.
        return ValidationResult(true, null)
      }
    }
    // A new delegate object is returned on each call to this method.
    return _openDelegate
  }

  /**
   * The empty shadow-table map means there are no FTS tables, and the empty view map means there
   * are no views. Only the eight names listed are tracked, so a table left off this list would not
   * notify observers when it is written.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "categories", "menu_items",
        "orders", "order_items", "tables", "restaurants", "offline_orders", "offline_order_items")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares as required. Room
   * uses this map to check that those converters were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MenuDao::class, MenuDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OrderDao::class, OrderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TableDao::class, TableDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RestaurantDao::class, RestaurantDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty because no auto-migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so any version change has to be covered by migrations added to the
   * builder or by a destructive fallback.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single MenuDao_Impl that _menuDao creates on the first call.
   */
  public override fun menuDao(): MenuDao = _menuDao.value

  /**
   * Returns the single OrderDao_Impl held by _orderDao.
   */
  public override fun orderDao(): OrderDao = _orderDao.value

  /**
   * Returns the single TableDao_Impl held by _tableDao.
   */
  public override fun tableDao(): TableDao = _tableDao.value

  /**
   * Returns the single RestaurantDao_Impl held by _restaurantDao.
   */
  public override fun restaurantDao(): RestaurantDao = _restaurantDao.value
}
