// Stand-in for the restaurant backend server (which can't be had here): an in-memory Ktor server
// that answers every route and socket message the app calls, computed from what it was sent.
// The one part not rebuilt is the sign-in text message: each one-time code is printed on this
// console instead of being sent to the phone. Not part of the app; see README.md.
package com.selrerex.stub

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.header
import io.ktor.server.request.host
import io.ktor.server.request.port
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.IgnoreTrailingSlash
import io.ktor.server.routing.RoutingContext
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.readRemaining
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.io.readByteArray
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull
private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.let { it.intOrNull ?: it.contentOrNull?.toDoubleOrNull()?.toInt() }
private fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
private fun JsonObject.double(key: String): Double? = str(key)?.toDoubleOrNull()
private fun JsonObject.has(key: String): Boolean = containsKey(key)

/**
 * The stand-in server: [start] listens on 127.0.0.1 at the given port (0 picks a free one).
 * Access tokens last [accessTtlSeconds], so a long run sees the app refresh them; a restart may
 * hand on the [store] of the server before it.
 */
class StubBackend(port: Int, accessTtlSeconds: Long = 300, val store: StubStore = StubStore(accessTtlSeconds)) {
    private val sockets = ConcurrentHashMap<String, MutableSet<DefaultWebSocketServerSession>>()
    private val socketsOpened = ConcurrentHashMap<String, AtomicInteger>()
    private val server: EmbeddedServer<*, *> = embeddedServer(CIO, port = port, host = "127.0.0.1") { module() }

    fun start(wait: Boolean = false): StubBackend {
        server.start(wait = wait)
        return this
    }

    val port: Int get() = runBlocking { server.engine.resolvedConnectors().first().port }

    fun stop() = server.stop(100, 1000)

    /** How many sockets of the restaurant are open, for whoever drives the stand-in. */
    fun connectedSockets(restaurantId: String): Int = sockets[restaurantId]?.size ?: 0

    /** How many sockets of the restaurant this server has opened since it started. */
    fun openedSockets(restaurantId: String): Int = socketsOpened[restaurantId]?.get() ?: 0

    // ---------------------------------------------------------------- helpers

    private suspend fun ApplicationCall.body(): JsonObject =
        receiveText().takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())

    private fun ApplicationCall.session(): Session =
        store.session(request.header("Authorization")?.removePrefix("Bearer ")?.trim())

    private suspend fun RoutingContext.answer(status: HttpStatusCode = HttpStatusCode.OK, block: suspend () -> JsonElement) {
        try {
            val result = block()
            call.respondText(result.toString(), ContentType.Application.Json, status)
        } catch (e: StubError) {
            call.respondText("""{"detail": ${JsonPrimitive(e.message)}}""", ContentType.Application.Json, HttpStatusCode.fromValue(e.status))
        } catch (e: IllegalArgumentException) {
            call.respondText("""{"detail": ${JsonPrimitive(e.message ?: "Bad request")}}""", ContentType.Application.Json, HttpStatusCode.BadRequest)
        }
    }

    private fun ApplicationCall.rid(): String = parameters["rid"]!!

    private fun baseUrl(call: ApplicationCall) = "http://${call.request.host()}:${call.request.port()}/api/v1/"

    /** Tells every socket of the restaurant about a new or changed order. */
    private suspend fun broadcast(order: Order, type: String = "order.update") {
        val text = buildJsonObject { put("type", type); put("order", store.orderJson(order)) }.toString()
        sockets[order.restaurantId]?.toList()?.forEach { runCatching { it.send(Frame.Text(text)) } }
    }

    private suspend fun broadcastCallStaff(restaurantId: String, tableName: String) {
        val text = buildJsonObject { put("type", "call_staff"); put("table_name", tableName) }.toString()
        sockets[restaurantId]?.toList()?.forEach { runCatching { it.send(Frame.Text(text)) } }
    }

    private fun itemsOf(body: JsonObject): List<Pair<Int, Int>> =
        (body["items"] as? JsonArray ?: throw StubError(400, "items are required")).map {
            val o = it.jsonObject
            (o.int("menu_item_id") ?: throw StubError(400, "menu_item_id is required")) to (o.int("quantity") ?: 1)
        }

    private fun orderOf(session: Session, id: String): Order {
        val order = store.orders[id] ?: throw StubError(404, "Order not found.")
        store.restaurantFor(session, order.restaurantId)
        return order
    }

    private fun Session.requireOwner(restaurant: Restaurant) {
        if (restaurant.ownerPhone != phone) throw StubError(403, "Only the owner may do this.")
    }

    // ---------------------------------------------------------------- routes

    private fun Application.module() {
        install(WebSockets)
        install(IgnoreTrailingSlash)
        routing {
            route("/api/v1") {
                authRoutes()
                restaurantRoutes()
                menuRoutes()
                tableRoutes()
                orderRoutes()
                teamRoutes()
                reportRoutes()
            }
            guestRoutes()
            webSocket("/ws/guest/restaurant/{rid}") {
                val rid = call.parameters["rid"]!!
                val allowed = runCatching { synchronized(store.lock) { store.restaurantFor(store.session(call.request.queryParameters["token"]), rid) } }.isSuccess
                if (!allowed) {
                    close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "401 Unauthorized"))
                    return@webSocket
                }
                val set = sockets.getOrPut(rid) { ConcurrentHashMap.newKeySet() }
                set.add(this)
                socketsOpened.getOrPut(rid) { AtomicInteger() }.incrementAndGet()
                try {
                    for (frame in incoming) {
                        if (frame !is Frame.Text) continue
                        val message = runCatching { Json.parseToJsonElement(frame.readText()).jsonObject }.getOrNull() ?: continue
                        val order = synchronized(store.lock) {
                            val order = message.str("order_id")?.let { store.orders[it] }?.takeIf { it.restaurantId == rid }
                            when (message.str("type")) {
                                "mark_order_ready" -> order?.also { store.markReady(it) }
                                "confirm_payment" -> order?.also { store.confirmPayment(it) }
                                else -> null
                            }
                        }
                        order?.let { broadcast(it) }
                    }
                } finally {
                    set.remove(this)
                }
            }
        }
    }

    private fun io.ktor.server.routing.Route.authRoutes() {
        post("auth/request-otp") {
            answer {
                val body = call.body()
                val phone = body.str("phone_number") ?: throw StubError(400, "phone_number is required")
                val context = body.str("context") ?: "OWNER_LOGIN"
                val code = synchronized(store.lock) { store.newOtp(phone, context) }
                // The text message is the one part not rebuilt: the code is printed here instead.
                println("[stub SMS] one-time code for $phone ($context): $code")
                buildJsonObject { put("message", "OTP sent to $phone") }
            }
        }
        post("auth/verify-otp") {
            answer {
                val body = call.body()
                val phone = body.str("phone_number") ?: throw StubError(400, "phone_number is required")
                val context = body.str("context") ?: "OWNER_LOGIN"
                synchronized(store.lock) {
                    store.checkOtp(phone, context, body.str("otp_code") ?: "")
                    val key = phoneKey(phone)
                    val role = when (context) {
                        "STAFF_LOGIN" -> if (store.staffRestaurants(key).isEmpty()) throw StubError(403, "This phone is not staff of any restaurant.") else "STAFF"
                        "CHEF_LOGIN" -> if (store.chefRestaurants(key).isEmpty()) throw StubError(404, "This phone is not a chef of any restaurant.") else "CHEF"
                        else -> "OWNER"
                    }
                    val (accessToken, refreshToken) = store.login(phone, role)
                    buildJsonObject { put("access", accessToken); put("refresh", refreshToken); put("role", role) }
                }
            }
        }
        post("auth/refresh") {
            answer {
                val refreshToken = call.body().str("refresh") ?: throw StubError(400, "refresh is required")
                synchronized(store.lock) { buildJsonObject { put("access", store.renew(refreshToken)) } }
            }
        }
        get("auth/user") {
            answer {
                synchronized(store.lock) {
                    val session = call.session()
                    buildJsonObject {
                        put("id", store.userIds[session.phone] ?: 0)
                        put("phone_number", "+91" + session.phone)
                        put("name", store.names[session.phone])
                        put("is_owner", session.role == "OWNER")
                        put("is_chef", store.chefRestaurants(session.phone).isNotEmpty())
                        put("is_staff", store.staffRestaurants(session.phone).isNotEmpty())
                    }
                }
            }
        }
    }

    private fun io.ktor.server.routing.Route.restaurantRoutes() {
        get("restaurants") {
            answer {
                synchronized(store.lock) {
                    val session = call.session()
                    JsonArray(store.restaurants.values.filter { it.ownerPhone == session.phone && !it.isDeleted }.map { store.restaurantJson(it) })
                }
            }
        }
        post("restaurants") {
            answer(HttpStatusCode.Created) {
                val body = call.body()
                synchronized(store.lock) {
                    val session = call.session()
                    val name = body.str("name")?.trim().orEmpty()
                    if (name.isEmpty()) throw StubError(400, "name: This field may not be blank.")
                    val pincode = body.str("pincode")?.trim().orEmpty()
                    if (!pincode.matches(Regex("\\d{6}"))) throw StubError(400, "pincode: Enter a valid 6-digit pincode.")
                    if (store.restaurants.values.count { it.ownerPhone == session.phone && !it.isDeleted } >= 3) throw StubError(400, "An owner may have at most 3 restaurants.")
                    val restaurant = Restaurant(
                        UUID.randomUUID().toString(), name, body.str("address"), body.str("phone_number"), pincode,
                        body.str("gstin"), body.str("fssai_number"), session.phone
                    )
                    store.restaurants[restaurant.id] = restaurant
                    store.restaurantJson(restaurant)
                }
            }
        }
        get("restaurants/chef/me") {
            answer { synchronized(store.lock) { JsonArray(store.chefRestaurants(call.session().phone).map { buildJsonObject { put("id", it.id); put("name", it.name); put("profile_picture_url", null as String?) } }) } }
        }
        get("restaurants/staff/me") {
            answer { synchronized(store.lock) { JsonArray(store.staffRestaurants(call.session().phone).map { buildJsonObject { put("id", it.id); put("name", it.name); put("profile_picture_url", null as String?) } }) } }
        }
        get("restaurants/{rid}") {
            answer { synchronized(store.lock) { store.restaurantJson(store.restaurantFor(call.session(), call.rid())) } }
        }
        post("restaurants/{rid}") {
            answer {
                synchronized(store.lock) {
                    val session = call.session()
                    val restaurant = store.restaurantFor(session, call.rid())
                    session.requireOwner(restaurant)
                    restaurant.isOpen = !restaurant.isOpen
                    store.restaurantJson(restaurant)
                }
            }
        }
        patch("restaurants/{rid}") {
            answer {
                val body = call.body()
                synchronized(store.lock) {
                    val session = call.session()
                    val restaurant = store.restaurantFor(session, call.rid())
                    session.requireOwner(restaurant)
                    if (body.has("gstin")) {
                        val gstin = body.str("gstin")?.trim()?.uppercase()
                        if (!gstin.isNullOrEmpty() && !gstin.matches(Regex("[0-9A-Z]{15}"))) throw StubError(400, "gstin: Enter a valid 15-character GSTIN.")
                        restaurant.gstin = gstin
                    }
                    if (body.has("fssai_number")) {
                        val fssai = body.str("fssai_number")?.trim()
                        if (!fssai.isNullOrEmpty() && !fssai.matches(Regex("\\d{14}"))) throw StubError(400, "fssai_number: Enter a valid 14-digit FSSAI number.")
                        restaurant.fssaiNumber = fssai
                    }
                    store.restaurantJson(restaurant)
                }
            }
        }
        delete("restaurants/{rid}") {
            answer {
                synchronized(store.lock) {
                    val session = call.session()
                    val restaurant = store.restaurantFor(session, call.rid())
                    session.requireOwner(restaurant)
                    restaurant.isDeleted = true
                    JsonObject(emptyMap())
                }
            }
        }
        get("restaurants/{rid}/kiosk-qr-data") {
            answer {
                synchronized(store.lock) {
                    val restaurant = store.restaurantFor(call.session(), call.rid())
                    buildJsonObject { put("qr_data", "http://${call.request.host()}:${call.request.port()}/kiosk/${restaurant.id}/") }
                }
            }
        }
    }

    private fun createMenuItem(categoryId: Int, body: JsonObject): MenuItem {
        val name = body.str("name")?.trim().orEmpty()
        if (name.isEmpty()) throw StubError(400, "name: This field may not be blank.")
        val price = body.double("price") ?: throw StubError(400, "price: A valid number is required.")
        return MenuItem(
            store.newId(), categoryId, name, body.str("english_name"), body.str("description"), price,
            body.double("discount_price"), body.bool("is_available") ?: true, body.int("bogo_buy_quantity"), body.int("bogo_get_quantity"),
            body.str("parcel_charge_amount"), body.int("parcel_charge_per_quantity"), body.str("gst_percentage"), body.bool("is_gst_inclusive")
        ).also { store.menuItems[it.id] = it }
    }

    private fun categoryOf(session: Session, restaurantId: String, categoryId: Int?): Category {
        store.restaurantFor(session, restaurantId)
        return categoryId?.let { store.categories[it] }?.takeIf { it.restaurantId == restaurantId } ?: throw StubError(404, "Category not found.")
    }

    private fun io.ktor.server.routing.Route.menuRoutes() {
        get("restaurants/{rid}/categories") {
            answer {
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    JsonArray(store.categories.values.filter { it.restaurantId == call.rid() }.map { store.categoryJson(it) })
                }
            }
        }
        post("restaurants/{rid}/categories") {
            answer(HttpStatusCode.Created) {
                val body = call.body()
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    val name = body.str("name")?.trim().orEmpty()
                    if (name.isEmpty()) throw StubError(400, "name: This field may not be blank.")
                    val existing = store.categories.values.filter { it.restaurantId == call.rid() }
                    if (existing.size >= 30) throw StubError(400, "A restaurant may have at most 30 categories.")
                    if (existing.any { it.name.equals(name, ignoreCase = true) }) throw StubError(400, "name: A category with this name exists.")
                    val category = Category(store.newId(), call.rid(), name)
                    store.categories[category.id] = category
                    store.categoryJson(category)
                }
            }
        }
        post("restaurants/{rid}/categories/{cid}/menuitems") {
            answer(HttpStatusCode.Created) {
                val body = call.body()
                synchronized(store.lock) {
                    val category = categoryOf(call.session(), call.rid(), call.parameters["cid"]?.toIntOrNull())
                    store.menuItemJson(createMenuItem(category.id, body))
                }
            }
        }
        patch("restaurants/{rid}/categories/{cid}/menuitems/{iid}") {
            answer {
                val body = call.body()
                synchronized(store.lock) {
                    val category = categoryOf(call.session(), call.rid(), call.parameters["cid"]?.toIntOrNull())
                    val item = store.menuItems[call.parameters["iid"]?.toIntOrNull()]?.takeIf { it.categoryId == category.id } ?: throw StubError(404, "Menu item not found.")
                    body.str("name")?.let { item.name = it }
                    if (body.has("english_name")) item.englishName = body.str("english_name")
                    if (body.has("description")) item.description = body.str("description")
                    body.double("price")?.let { item.price = it }
                    if (body.has("discount_price")) item.discountPrice = body.double("discount_price")
                    body.bool("is_available")?.let { item.isAvailable = it }
                    if (body.has("bogo_buy_quantity")) item.bogoBuy = body.int("bogo_buy_quantity")
                    if (body.has("bogo_get_quantity")) item.bogoGet = body.int("bogo_get_quantity")
                    if (body.has("parcel_charge_amount")) item.parcelChargeAmount = body.str("parcel_charge_amount")
                    if (body.has("parcel_charge_per_quantity")) item.parcelChargePerQuantity = body.int("parcel_charge_per_quantity")
                    if (body.has("gst_percentage")) item.gstPercentage = body.str("gst_percentage")
                    if (body.has("is_gst_inclusive")) item.isGstInclusive = body.bool("is_gst_inclusive")
                    body.int("category")?.let { item.categoryId = categoryOf(call.session(), call.rid(), it).id }
                    store.menuItemJson(item)
                }
            }
        }
        delete("restaurants/{rid}/categories/{cid}/menuitems/{iid}") {
            answer {
                synchronized(store.lock) {
                    val category = categoryOf(call.session(), call.rid(), call.parameters["cid"]?.toIntOrNull())
                    val id = call.parameters["iid"]?.toIntOrNull()
                    store.menuItems[id]?.takeIf { it.categoryId == category.id } ?: throw StubError(404, "Menu item not found.")
                    store.menuItems.remove(id)
                    JsonObject(emptyMap())
                }
            }
        }
        post("restaurants/{rid}/menu-templates/bulk-sync") {
            answer {
                val body = call.body()
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    val name = body.str("category_name")?.trim().orEmpty()
                    if (name.isEmpty()) throw StubError(400, "category_name is required")
                    val category = store.categories.values.firstOrNull { it.restaurantId == call.rid() && it.name.equals(name, ignoreCase = true) }
                        ?: Category(store.newId(), call.rid(), name).also { store.categories[it.id] = it }
                    val created = (body["items"] as? JsonArray ?: JsonArray(emptyList())).map { createMenuItem(category.id, it.jsonObject) }
                    buildJsonObject { put("category_id", category.id); put("created", created.size) }
                }
            }
        }
    }

    private fun io.ktor.server.routing.Route.tableRoutes() {
        get("restaurants/{rid}/tables") {
            answer {
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    JsonArray(store.tables.values.filter { it.restaurantId == call.rid() }.map { store.tableJson(it) })
                }
            }
        }
        post("restaurants/{rid}/tables") {
            answer(HttpStatusCode.Created) {
                val body = call.body()
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    val name = body.str("name")?.trim().orEmpty()
                    if (name.isEmpty()) throw StubError(400, "name: This field may not be blank.")
                    if (store.tables.values.any { it.restaurantId == call.rid() && it.name.equals(name, ignoreCase = true) }) throw StubError(400, "name: A table with this name exists.")
                    val table = Table(UUID.randomUUID().toString(), call.rid(), name, UUID.randomUUID().toString().take(8))
                    store.tables[table.id] = table
                    store.tableJson(table)
                }
            }
        }
        delete("restaurants/{rid}/tables/{tid}") {
            answer {
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    store.tables[call.parameters["tid"]]?.takeIf { it.restaurantId == call.rid() } ?: throw StubError(404, "Table not found.")
                    store.tables.remove(call.parameters["tid"])
                    JsonObject(emptyMap())
                }
            }
        }
        for (action in listOf("start-session", "close-session", "release")) {
            post("restaurants/{rid}/tables/{tid}/$action") {
                answer {
                    synchronized(store.lock) {
                        store.restaurantFor(call.session(), call.rid())
                        val table = store.tables[call.parameters["tid"]]?.takeIf { it.restaurantId == call.rid() } ?: throw StubError(404, "Table not found.")
                        if (action == "start-session") store.occupy(call.rid(), table.name) else store.free(call.rid(), table.name)
                        store.tableJson(table)
                    }
                }
            }
        }
    }

    private fun io.ktor.server.routing.Route.orderRoutes() {
        get("orders") {
            answer {
                synchronized(store.lock) {
                    val rid = call.request.queryParameters["restaurant_id"] ?: throw StubError(400, "restaurant_id is required")
                    store.restaurantFor(call.session(), rid)
                    val category = call.request.queryParameters["status_category"] ?: "all"
                    JsonArray(store.orders.values.filter { it.restaurantId == rid }
                        .filter { category == "all" || (category == "pending") == !it.isCompleted }
                        .map { store.orderJson(it) })
                }
            }
        }
        get("order-statuses") {
            answer {
                synchronized(store.lock) {
                    call.request.queryParameters["restaurant"]?.let { store.restaurantFor(call.session(), it) } ?: call.session()
                    JsonArray(store.statuses.map { store.statusJson(it, "all")!! })
                }
            }
        }
        patch("orders/{oid}") {
            val body = call.body()
            var changed: Order? = null
            answer {
                synchronized(store.lock) {
                    val order = orderOf(call.session(), call.parameters["oid"]!!)
                    val status = store.statuses.getOrNull((body.int("current_status") ?: 0) - 1) ?: throw StubError(400, "current_status is not a known status")
                    order.status = status
                    when (status) {
                        "Ready", "Completed", "Delivered", "Cancelled" -> order.isCompleted = true
                        "Paid" -> store.confirmPayment(order)
                        else -> order.isCompleted = false
                    }
                    changed = order
                    store.orderJson(order)
                }
            }
            changed?.let { broadcast(it) }
        }
        for (action in listOf("cancel", "reopen")) {
            post("orders/{oid}/$action") {
                var changed: Order? = null
                answer {
                    synchronized(store.lock) {
                        val order = orderOf(call.session(), call.parameters["oid"]!!)
                        if (action == "cancel") {
                            order.status = "Cancelled"
                            order.isCompleted = true
                            store.free(order.restaurantId, order.tableIdentifier)
                        } else {
                            order.status = "Pending"
                            order.isCompleted = false
                            order.isPaid = false
                            store.occupy(order.restaurantId, order.tableIdentifier)
                        }
                        changed = order
                        store.orderJson(order)
                    }
                }
                changed?.let { broadcast(it) }
            }
        }
        patch("order-items/{itemId}") {
            val body = call.body()
            var changed: Order? = null
            answer {
                synchronized(store.lock) {
                    val id = call.parameters["itemId"]?.toIntOrNull()
                    val order = store.orders.values.firstOrNull { o -> o.items.any { it.id == id } } ?: throw StubError(404, "Order item not found.")
                    orderOf(call.session(), order.id)
                    store.setItemStatus(order, order.items.first { it.id == id }, body.str("status") ?: throw StubError(400, "status is required"))
                    changed = order
                    store.orderJson(order)
                }
            }
            changed?.let { broadcast(it) }
        }
        post("guest/order-items/{itemId}/chef-cancel") {
            var changed: Order? = null
            answer {
                synchronized(store.lock) {
                    val id = call.parameters["itemId"]?.toIntOrNull()
                    val order = store.orders.values.firstOrNull { o -> o.items.any { it.id == id } } ?: throw StubError(404, "Order item not found.")
                    orderOf(call.session(), order.id)
                    val item = order.items.first { it.id == id }
                    item.status = "Cancelled"
                    item.isPrepared = false
                    if (order.items.all { it.status == "Cancelled" }) {
                        order.status = "Cancelled"
                        order.isCompleted = true
                    }
                    changed = order
                    store.orderJson(order)
                }
            }
            changed?.let { broadcast(it) }
        }
        post("guest/orders/{oid}/confirm-payment-staff") {
            var changed: Order? = null
            answer {
                synchronized(store.lock) {
                    val order = orderOf(call.session(), call.parameters["oid"]!!)
                    store.confirmPayment(order)
                    changed = order
                    buildJsonObject {
                        put("message", "Payment confirmed.")
                        put("token", order.tokenNumber)
                        put("new_pin", null as String?)
                        put("order", store.orderJson(order))
                    }
                }
            }
            changed?.let { broadcast(it) }
        }
        post("restaurants/{rid}/counter-order") {
            val body = call.body()
            var changed: Order? = null
            answer(HttpStatusCode.Created) {
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    val table = body.str("table_identifier")?.takeIf { it.isNotBlank() }
                    val type = body.str("order_type") ?: "Counter"
                    // A counter sale is paid at the till; a table order is paid when its bill is settled.
                    val order = store.placeOrder(call.rid(), itemsOf(body), table, type, paid = table == null, withToken = true)
                    changed = order
                    store.orderJson(order)
                }
            }
            changed?.let { broadcast(it, "new_pending_order") }
        }
        post("restaurants/{rid}/counter-order/batch-sync") {
            val body = call.body()
            val created = mutableListOf<Order>()
            answer {
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    for (element in (body["orders"] as? JsonArray ?: throw StubError(400, "orders are required"))) {
                        val o = element.jsonObject
                        val localId = o.str("local_id") ?: throw StubError(400, "local_id is required")
                        if (store.orders.values.any { it.restaurantId == call.rid() && it.localId == localId }) continue
                        val createdAt = o.str("created_at")?.takeIf { runCatching { java.time.Instant.parse(it) }.isSuccess } ?: store.now()
                        val order = Order(
                            UUID.randomUUID().toString(), call.rid(), o.int("token_number") ?: store.nextToken(call.rid(), createdAt.take(10)),
                            isPaid = o.bool("is_paid") ?: true, isCompleted = true, status = "Completed",
                            orderType = o.str("order_type") ?: "Counter", tableIdentifier = o.str("table_identifier"),
                            createdAt = createdAt, fixedTotal = o.double("total_amount"), localId = localId
                        )
                        store.addItems(order, call.rid(), itemsOf(o))
                        store.orders[order.id] = order
                        created.add(order)
                    }
                    buildJsonObject { put("success", true); put("created", created.size) }
                }
            }
            created.forEach { broadcast(it) }
        }
    }

    private fun io.ktor.server.routing.Route.teamRoutes() {
        get("restaurants/{rid}/staff") {
            answer { synchronized(store.lock) { store.restaurantFor(call.session(), call.rid()); JsonArray(store.staff.values.filter { it.restaurantId == call.rid() }.map { store.staffJson(it) }) } }
        }
        post("restaurants/{rid}/staff") {
            answer(HttpStatusCode.Created) {
                val body = call.body()
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    val name = body.str("name")?.trim().orEmpty()
                    val phone = phoneKey(body.str("phone_number").orEmpty())
                    if (name.isEmpty() || phone.length != 10) throw StubError(400, "A name and a 10-digit phone number are required.")
                    val existing = store.staff.values.filter { it.restaurantId == call.rid() }
                    if (existing.size >= 30) throw StubError(400, "A restaurant may have at most 30 staff members.")
                    if (existing.any { it.phone == phone }) throw StubError(400, "phone_number: This phone is already staff here.")
                    val member = Staff(store.newId(), call.rid(), name, phone)
                    store.staff[member.id] = member
                    store.names.putIfAbsent(phone, name)
                    store.staffJson(member)
                }
            }
        }
        delete("restaurants/{rid}/staff/{id}") {
            answer {
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    val id = call.parameters["id"]?.toIntOrNull()
                    store.staff[id]?.takeIf { it.restaurantId == call.rid() } ?: throw StubError(404, "Staff member not found.")
                    store.staff.remove(id)
                    JsonObject(emptyMap())
                }
            }
        }
        get("restaurants/{rid}/chefs") {
            answer { synchronized(store.lock) { store.restaurantFor(call.session(), call.rid()); JsonArray(store.chefs.values.filter { it.restaurantId == call.rid() }.map { store.chefJson(it, baseUrl(call)) }) } }
        }
        post("restaurants/{rid}/chefs") {
            val fields = mutableMapOf<String, String>()
            var picture: ByteArray? = null
            var pictureName = "picture.jpg"
            call.receiveMultipart().forEachPart { part ->
                when (part) {
                    is PartData.FormItem -> fields[part.name ?: ""] = part.value
                    is PartData.FileItem -> {
                        picture = part.provider().readRemaining().readByteArray()
                        pictureName = part.originalFileName?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: pictureName
                    }
                    else -> {}
                }
                part.dispose()
            }
            answer(HttpStatusCode.Created) {
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    val name = fields["name"]?.trim().orEmpty()
                    val phone = phoneKey(fields["phone_number"].orEmpty())
                    if (name.isEmpty() || phone.length != 10) throw StubError(400, "A name and a 10-digit phone number are required.")
                    val image = picture?.takeIf { it.isNotEmpty() } ?: throw StubError(400, "profile_picture: No file was submitted.")
                    if (store.chefs.values.any { it.restaurantId == call.rid() && it.phone == phone }) throw StubError(400, "phone_number: This phone is already a chef here.")
                    val chef = Chef(store.newId(), call.rid(), name, phone, image, pictureName)
                    store.chefs[chef.id] = chef
                    store.names.putIfAbsent(phone, name)
                    store.chefJson(chef, baseUrl(call))
                }
            }
        }
        delete("restaurants/{rid}/chefs/{id}") {
            answer {
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    val id = call.parameters["id"]?.toIntOrNull()
                    store.chefs[id]?.takeIf { it.restaurantId == call.rid() } ?: throw StubError(404, "Chef not found.")
                    store.chefs.remove(id)
                    JsonObject(emptyMap())
                }
            }
        }
        get("media/chefs/{id}/{name}") {
            val chef = synchronized(store.lock) { store.chefs[call.parameters["id"]?.toIntOrNull()] }
            if (chef == null) call.respondText("Not found", status = HttpStatusCode.NotFound)
            else call.respondBytes(chef.picture, ContentType.Image.JPEG)
        }
        get("restaurants/{rid}/upi") {
            answer { synchronized(store.lock) { store.restaurantFor(call.session(), call.rid()); JsonArray(store.upis.values.filter { it.restaurantId == call.rid() }.map { store.upiJson(it) }) } }
        }
        post("restaurants/{rid}/upi") {
            answer(HttpStatusCode.Created) {
                val body = call.body()
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    store.checkOtp(body.str("phone_number") ?: session.phone, "UPI_ADDITION", body.str("otp_code") ?: "")
                    val upiId = body.str("upi_id")?.trim().orEmpty()
                    if (!upiId.matches(Regex("[A-Za-z0-9._-]{2,}@[A-Za-z]{2,}"))) throw StubError(400, "upi_id: Enter a valid UPI id such as name@bank.")
                    val existing = store.upis.values.filter { it.restaurantId == call.rid() }
                    if (existing.size >= 5) throw StubError(400, "A restaurant may have at most 5 UPI ids.")
                    val enabled = body.bool("is_enabled") ?: false
                    if (enabled) existing.forEach { it.isEnabled = false }
                    val upi = Upi(store.newId(), call.rid(), upiId, enabled)
                    store.upis[upi.id] = upi
                    store.upiJson(upi)
                }
            }
        }
        patch("restaurants/{rid}/upi/{id}") {
            answer {
                val body = call.body()
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    val upi = store.upis[call.parameters["id"]?.toIntOrNull()]?.takeIf { it.restaurantId == call.rid() } ?: throw StubError(404, "UPI id not found.")
                    val enabled = body.bool("is_enabled") ?: throw StubError(400, "is_enabled is required")
                    // One UPI id is active at a time: enabling one turns the others off.
                    if (enabled) store.upis.values.filter { it.restaurantId == call.rid() }.forEach { it.isEnabled = false }
                    upi.isEnabled = enabled
                    store.upiJson(upi)
                }
            }
        }
        delete("restaurants/{rid}/upi/{id}") {
            answer {
                val body = call.body()
                synchronized(store.lock) {
                    val session = call.session()
                    session.requireOwner(store.restaurantFor(session, call.rid()))
                    val id = call.parameters["id"]?.toIntOrNull()
                    store.upis[id]?.takeIf { it.restaurantId == call.rid() } ?: throw StubError(404, "UPI id not found.")
                    store.checkOtp(body.str("phone_number") ?: session.phone, "UPI_DELETION", body.str("otp_code") ?: "")
                    store.upis.remove(id)
                    JsonObject(emptyMap())
                }
            }
        }
    }

    private fun io.ktor.server.routing.Route.reportRoutes() {
        get("restaurants/{rid}/reports/sales") {
            answer {
                synchronized(store.lock) {
                    store.restaurantFor(call.session(), call.rid())
                    val (start, end) = call.dateRange()
                    store.salesJson(call.rid(), start, end)
                }
            }
        }
        get("restaurants/{rid}/reports/sales/download") {
            try {
                val (restaurant, rows) = synchronized(store.lock) {
                    val restaurant = store.restaurantFor(call.session(), call.rid())
                    val (start, end) = call.dateRange()
                    restaurant to Triple(start, end, store.ordersInRange(call.rid(), start, end).map { ReportRow(it.createdAt, it.tokenNumber, it.orderType, it.tableIdentifier, it.total(store)) })
                }
                val (start, end, orders) = rows
                val pdf = call.request.queryParameters["file_format"].equals("pdf", ignoreCase = true)
                val bytes = if (pdf) salesReportPdf(restaurant.name, start, end, orders) else salesReportXlsx(restaurant.name, start, end, orders)
                call.response.header("Content-Disposition", "attachment; filename=\"sales_report_${start}_to_$end.${if (pdf) "pdf" else "xlsx"}\"")
                call.respondBytes(bytes, if (pdf) ContentType.Application.Pdf else ContentType.parse("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
            } catch (e: StubError) {
                call.respondText(e.message ?: "", status = HttpStatusCode.fromValue(e.status))
            }
        }
    }

    private fun ApplicationCall.dateRange(): Pair<String, String> {
        val start = request.queryParameters["start_date"] ?: throw StubError(400, "start_date is required")
        val end = request.queryParameters["end_date"] ?: start
        if (runCatching { java.time.LocalDate.parse(start); java.time.LocalDate.parse(end) }.isFailure) throw StubError(400, "Dates are YYYY-MM-DD.")
        return start to end
    }

    /**
     * Guests are outside the app; these routes let the stand-in's user act as one:
     * POST /stub/guest-order {"restaurant_id", "table": name or absent for the kiosk, "items": [...]}
     * POST /stub/call-staff {"restaurant_id", "table_name"}
     */
    private fun io.ktor.server.routing.Routing.guestRoutes() {
        post("/stub/guest-order") {
            val body = call.body()
            var placed: Order? = null
            answer(HttpStatusCode.Created) {
                synchronized(store.lock) {
                    val rid = body.str("restaurant_id") ?: throw StubError(400, "restaurant_id is required")
                    if (store.restaurants[rid]?.isDeleted != false) throw StubError(404, "Restaurant not found.")
                    val table = body.str("table")?.takeIf { it.isNotBlank() }
                    if (table != null && store.tables.values.none { it.restaurantId == rid && it.name == table }) throw StubError(404, "Table not found.")
                    // A table order gets its token at once; a kiosk order waits for payment.
                    val order = store.placeOrder(rid, itemsOf(body), table, if (table != null) "table_order" else "Kiosk", paid = false, withToken = table != null)
                    placed = order
                    store.orderJson(order)
                }
            }
            placed?.let { broadcast(it, "new_pending_order") }
        }
        post("/stub/call-staff") {
            val body = call.body()
            val rid = body.str("restaurant_id")
            val table = body.str("table_name")
            if (rid == null || table == null) {
                call.respondText("restaurant_id and table_name are required", status = HttpStatusCode.BadRequest)
            } else {
                broadcastCallStaff(rid, table)
                call.respondText("""{"message": "Staff called to $table"}""", ContentType.Application.Json)
            }
        }
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("stub.port")?.toIntOrNull() ?: 8080
    val ttl = System.getProperty("stub.access.ttl.seconds")?.toLongOrNull() ?: 300
    println("[stub] stand-in backend on http://127.0.0.1:$port/api/v1/ (access tokens last $ttl s)")
    StubBackend(port, ttl).start(wait = true)
}
