// Stand-in for the restaurant backend server (which can't be had here): the in-memory state of
// the stand-in and the JSON it answers with. Not part of the app; see README.md.
package com.selrerex.stub

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/** An error the routes turn into an HTTP status with the message as its body. */
class StubError(val status: Int, message: String) : Exception(message)

fun money(value: Double): String = "%.2f".format(java.util.Locale.ROOT, value)

/** The last ten digits, so "+919876543210" and "9876543210" name the same phone. */
fun phoneKey(phone: String): String = phone.filter { it.isDigit() }.takeLast(10)

class Restaurant(
    val id: String, var name: String, var address: String?, var phoneNumber: String?, var pincode: String,
    var gstin: String?, var fssaiNumber: String?, val ownerPhone: String,
    var isOpen: Boolean = false, var isDeleted: Boolean = false
)

class Category(val id: Int, val restaurantId: String, var name: String)

class MenuItem(
    val id: Int, var categoryId: Int, var name: String, var englishName: String?, var description: String?,
    var price: Double, var discountPrice: Double?, var isAvailable: Boolean, var bogoBuy: Int?, var bogoGet: Int?,
    var parcelChargeAmount: String?, var parcelChargePerQuantity: Int?, var gstPercentage: String?, var isGstInclusive: Boolean?
) {
    /** The discount price counts only when it is positive and below the regular price. */
    fun unitPrice(): Double = discountPrice?.takeIf { it > 0 && it < price } ?: price

    /** Buy-X-get-Y: in every full deal only the "buy" part is charged. */
    fun chargedQuantity(quantity: Int): Int {
        val buy = bogoBuy ?: 0
        val get = bogoGet ?: 0
        if (buy <= 0 || get <= 0) return quantity
        val deal = buy + get
        return (quantity / deal) * buy + quantity % deal
    }
}

class Table(
    val id: String, val restaurantId: String, val name: String, val uniqueIdentifier: String,
    var guestPin: String? = null, var isOccupied: Boolean = false
)

class OrderItem(
    val id: Int, val menuItemId: Int?, val nameAtOrder: String, var quantity: Int, val priceAtOrder: Double,
    var status: String? = null, var isPrepared: Boolean = false
)

class Order(
    val id: String, val restaurantId: String, var tokenNumber: Int?, var isPaid: Boolean, var isCompleted: Boolean,
    var status: String, val orderType: String, val tableIdentifier: String?, val createdAt: String,
    val items: MutableList<OrderItem> = mutableListOf(), var fixedTotal: Double? = null, val localId: String? = null
) {
    /** Cancelled items are not charged; a batch-uploaded order keeps the total it was sold at. */
    fun total(store: StubStore): Double = fixedTotal ?: items.filter { it.status != "Cancelled" }.sumOf { item ->
        val menuItem = item.menuItemId?.let { store.menuItems[it] }
        (menuItem?.chargedQuantity(item.quantity) ?: item.quantity) * item.priceAtOrder
    }
}

class Staff(val id: Int, val restaurantId: String, val name: String, val phone: String)
class Chef(val id: Int, val restaurantId: String, val name: String, val phone: String, val picture: ByteArray, val pictureName: String)
class Upi(val id: Int, val restaurantId: String, val upiId: String, var isEnabled: Boolean)
class Session(val phone: String, val role: String, var expiresAt: Instant)

/**
 * Everything the stand-in knows, guarded by one lock: the routes run each request as one step
 * under it.
 */
class StubStore(private val accessTtlSeconds: Long) {
    val lock = Any()
    private var nextId = 1
    fun newId(): Int = nextId++

    val otps = mutableMapOf<Pair<String, String>, String>()
    val access = mutableMapOf<String, Session>()
    val refresh = mutableMapOf<String, Session>()
    val userIds = mutableMapOf<String, Int>()
    val names = mutableMapOf<String, String>()

    val restaurants = linkedMapOf<String, Restaurant>()
    val categories = linkedMapOf<Int, Category>()
    val menuItems = linkedMapOf<Int, MenuItem>()
    val tables = linkedMapOf<String, Table>()
    val orders = linkedMapOf<String, Order>()
    val staff = linkedMapOf<Int, Staff>()
    val chefs = linkedMapOf<Int, Chef>()
    val upis = linkedMapOf<Int, Upi>()

    /** The order statuses every restaurant shares; ids are fixed. */
    val statuses = listOf("Pending", "Preparing", "Ready", "Completed", "Cancelled", "Paid", "Delivered")
    fun statusId(name: String): Int = statuses.indexOfFirst { it.equals(name, ignoreCase = true) } + 1

    // ---------------------------------------------------------------- sign-in

    fun newOtp(phone: String, context: String): String {
        // Sign-in codes have 6 digits; the UPI dialogs take 4.
        val code = if (context.startsWith("UPI_")) (1000 + java.security.SecureRandom().nextInt(9000)).toString()
        else (100000 + java.security.SecureRandom().nextInt(900000)).toString()
        otps[phoneKey(phone) to context] = code
        return code
    }

    /** A code is good once: a right one is used up, a wrong one leaves it in place. */
    fun checkOtp(phone: String, context: String, code: String) {
        val key = phoneKey(phone) to context
        if (otps[key] == null || otps[key] != code.trim()) throw StubError(400, "Invalid or expired OTP.")
        otps.remove(key)
    }

    fun login(phone: String, role: String): Pair<String, String> {
        val session = Session(phoneKey(phone), role, Instant.now().plusSeconds(accessTtlSeconds))
        userIds.getOrPut(session.phone) { newId() }
        val accessToken = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        access[accessToken] = session
        refresh[refreshToken] = session
        return accessToken to refreshToken
    }

    fun renew(refreshToken: String): String {
        val session = refresh[refreshToken] ?: throw StubError(401, "Refresh token is not valid.")
        val accessToken = UUID.randomUUID().toString()
        access[accessToken] = Session(session.phone, session.role, Instant.now().plusSeconds(accessTtlSeconds))
        return accessToken
    }

    /** Expires every access token at once, as time would. */
    fun expireAccessTokens() {
        access.values.forEach { it.expiresAt = Instant.EPOCH }
    }

    fun session(token: String?): Session {
        val session = token?.let { access[it] }
        if (session == null || session.expiresAt.isBefore(Instant.now())) throw StubError(401, "Authentication credentials were not provided or have expired.")
        return session
    }

    fun staffRestaurants(phone: String) = staff.values.filter { it.phone == phone }.mapNotNull { restaurants[it.restaurantId] }.filter { !it.isDeleted }
    fun chefRestaurants(phone: String) = chefs.values.filter { it.phone == phone }.mapNotNull { restaurants[it.restaurantId] }.filter { !it.isDeleted }

    /** The owner, and the staff and chefs added to it, may act on a restaurant. */
    fun restaurantFor(session: Session, restaurantId: String): Restaurant {
        val restaurant = restaurants[restaurantId]?.takeIf { !it.isDeleted } ?: throw StubError(404, "Restaurant not found.")
        val allowed = restaurant.ownerPhone == session.phone ||
            staff.values.any { it.restaurantId == restaurantId && it.phone == session.phone } ||
            chefs.values.any { it.restaurantId == restaurantId && it.phone == session.phone }
        if (!allowed) throw StubError(403, "You do not work at this restaurant.")
        return restaurant
    }

    // ---------------------------------------------------------------- orders

    fun today(): String = LocalDate.now(ZoneOffset.UTC).toString()
    fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()

    /** Tokens count up per restaurant and day, from 1. */
    fun nextToken(restaurantId: String, day: String = today()): Int =
        (orders.values.filter { it.restaurantId == restaurantId && it.createdAt.startsWith(day) }.mapNotNull { it.tokenNumber }.maxOrNull() ?: 0) + 1

    fun openOrderForTable(restaurantId: String, tableName: String): Order? =
        orders.values.lastOrNull { it.restaurantId == restaurantId && it.tableIdentifier == tableName && !it.isPaid && it.status != "Cancelled" }

    fun addItems(order: Order, restaurantId: String, items: List<Pair<Int, Int>>) {
        if (items.isEmpty()) throw StubError(400, "An order needs at least one item.")
        for ((menuItemId, quantity) in items) {
            val menuItem = menuItems[menuItemId]?.takeIf { categories[it.categoryId]?.restaurantId == restaurantId }
                ?: throw StubError(400, "Menu item $menuItemId is not on this menu.")
            if (quantity <= 0) throw StubError(400, "Quantity must be positive.")
            order.items.add(OrderItem(newId(), menuItem.id, menuItem.name, quantity, menuItem.unitPrice()))
        }
    }

    fun occupy(restaurantId: String, tableName: String?) {
        val table = tables.values.firstOrNull { it.restaurantId == restaurantId && it.name == tableName } ?: return
        if (!table.isOccupied) {
            table.isOccupied = true
            table.guestPin = newPin()
        }
    }

    fun free(restaurantId: String, tableName: String?) {
        val table = tables.values.firstOrNull { it.restaurantId == restaurantId && it.name == tableName } ?: return
        table.isOccupied = false
        table.guestPin = null
    }

    fun newPin(): String = (1000 + java.security.SecureRandom().nextInt(9000)).toString()

    /**
     * A counter or table order; an order for a table that already has an open one adds its items
     * to it, so a table keeps one order and one token until it pays.
     */
    fun placeOrder(restaurantId: String, items: List<Pair<Int, Int>>, tableIdentifier: String?, orderType: String, paid: Boolean, withToken: Boolean): Order {
        val open = tableIdentifier?.let { openOrderForTable(restaurantId, it) }
        if (open != null) {
            addItems(open, restaurantId, items)
            open.isCompleted = false
            if (open.status == "Ready" || open.status == "Completed") open.status = "Pending"
            return open
        }
        val order = Order(
            UUID.randomUUID().toString(), restaurantId, if (withToken) nextToken(restaurantId) else null,
            isPaid = paid, isCompleted = false, status = "Pending", orderType = orderType,
            tableIdentifier = tableIdentifier, createdAt = now()
        )
        addItems(order, restaurantId, items)
        orders[order.id] = order
        occupy(restaurantId, tableIdentifier)
        return order
    }

    /** Payment makes the order paid and done, gives a kiosk order its token and frees the table. */
    fun confirmPayment(order: Order) {
        order.isPaid = true
        order.isCompleted = true
        order.status = "Paid"
        if (order.tokenNumber == null) order.tokenNumber = nextToken(order.restaurantId)
        free(order.restaurantId, order.tableIdentifier)
    }

    fun markReady(order: Order) {
        order.items.filter { it.status != "Cancelled" }.forEach { it.status = "Ready"; it.isPrepared = true }
        order.status = "Ready"
        order.isCompleted = true
    }

    fun setItemStatus(order: Order, item: OrderItem, status: String) {
        item.status = status
        item.isPrepared = status.equals("Ready", ignoreCase = true)
        val live = order.items.filter { it.status != "Cancelled" }
        if (live.isNotEmpty() && live.all { it.isPrepared }) {
            order.status = "Ready"
            order.isCompleted = true
        }
    }

    fun ordersInRange(restaurantId: String, start: String, end: String): List<Order> =
        orders.values.filter { it.restaurantId == restaurantId && it.createdAt.take(10) in start..end && it.isPaid && it.status != "Cancelled" }

    // ---------------------------------------------------------------- JSON

    fun statusJson(name: String?, orderType: String) = if (name == null) null else buildJsonObject {
        put("id", statusId(name)); put("name", name); put("order_type", orderType)
    }

    fun orderJson(order: Order): JsonObject = buildJsonObject {
        put("id", order.id)
        put("token_number", order.tokenNumber)
        put("is_paid", order.isPaid)
        put("is_completed", order.isCompleted)
        put("current_status", statusJson(order.status, order.orderType)!!)
        put("order_type", order.orderType)
        put("table_identifier", order.tableIdentifier)
        put("total_amount", money(order.total(this@StubStore)))
        put("created_at", order.createdAt)
        put("items", buildJsonArray {
            order.items.forEach { item ->
                add(buildJsonObject {
                    put("id", item.id)
                    put("menu_item_id", item.menuItemId)
                    put("name_at_order", item.nameAtOrder)
                    put("quantity", item.quantity)
                    put("status", statusJson(item.status, order.orderType) ?: JsonNull)
                    put("price_at_order", money(item.priceAtOrder))
                    put("is_prepared", item.isPrepared)
                })
            }
        })
    }

    fun restaurantJson(r: Restaurant) = buildJsonObject {
        put("id", r.id); put("name", r.name); put("address", r.address); put("phone_number", r.phoneNumber)
        put("currency_code", "INR"); put("is_active", !r.isDeleted); put("is_open", r.isOpen)
        put("owner_phone_number", "+91" + r.ownerPhone); put("pincode", r.pincode); put("gstin", r.gstin)
        put("fssai_number", r.fssaiNumber)
    }

    fun menuItemJson(m: MenuItem) = buildJsonObject {
        put("id", m.id); put("name", m.name); put("english_name", m.englishName); put("description", m.description)
        put("price", money(m.price)); put("discount_price", m.discountPrice?.let { money(it) }); put("is_available", m.isAvailable)
        put("bogo_buy_quantity", m.bogoBuy); put("bogo_get_quantity", m.bogoGet)
        put("parcel_charge_amount", m.parcelChargeAmount); put("parcel_charge_per_quantity", m.parcelChargePerQuantity)
        put("gst_percentage", m.gstPercentage); put("is_gst_inclusive", m.isGstInclusive); put("image_url", null as String?)
    }

    fun categoryJson(c: Category) = buildJsonObject {
        put("id", c.id); put("name", c.name); put("is_active", true)
        put("menu_items", JsonArray(menuItems.values.filter { it.categoryId == c.id }.map { menuItemJson(it) }))
    }

    fun tableJson(t: Table) = buildJsonObject {
        put("id", t.id); put("name", t.name); put("unique_identifier", t.uniqueIdentifier)
        put("guest_pin", t.guestPin); put("is_occupied", t.isOccupied)
    }

    fun userJson(name: String?, phone: String) = buildJsonObject {
        put("name", name); put("phone_number", "+91$phone")
    }

    fun staffJson(s: Staff) = buildJsonObject {
        put("id", s.id); put("name", s.name); put("user", userJson(s.name, s.phone))
    }

    fun chefJson(c: Chef, baseUrl: String) = buildJsonObject {
        put("id", c.id); put("user", userJson(c.name, c.phone))
        put("profile_picture_url", "${baseUrl}media/chefs/${c.id}/${c.pictureName}")
    }

    fun upiJson(u: Upi) = buildJsonObject {
        put("id", u.id); put("upi_id", u.upiId); put("is_enabled", u.isEnabled)
        put("restaurant_name", restaurants[u.restaurantId]?.name ?: "")
    }

    fun salesJson(restaurantId: String, start: String, end: String) = buildJsonObject {
        val inRange = ordersInRange(restaurantId, start, end)
        val total = inRange.sumOf { it.total(this@StubStore) }
        put("start_date", start); put("end_date", end)
        put("total_sales", money(total))
        put("total_orders", inRange.size)
        put("average_order_value", money(if (inRange.isEmpty()) 0.0 else total / inRange.size))
        putJsonObject("orders_by_type") { inRange.groupBy { it.orderType }.forEach { (type, list) -> put(type, list.size) } }
    }
}
