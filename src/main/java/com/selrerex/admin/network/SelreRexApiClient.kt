/*
 * Wraps one Ktor HttpClient, set up by configureClient, in suspend methods that each map one
 * backend endpoint for auth, restaurants, menus, orders, chefs, staff, tables, UPI, reports and
 * kiosk data to a typed call. Each method builds a path relative to the base URL, sends JSON
 * through the shared appJson codec or multipart form data, and decodes the reply into a model.
 * Bearer tokens come from TokenManager: a small plugin drops the auth provider's cached tokens
 * whenever the stored token changes, and a 401 reply runs the refresh call, whose new access token
 * is written back to TokenManager. Because expectSuccess is on, a non-2xx reply throws before any
 * body is read.
 */
package com.selrerex.admin.network

import com.selrerex.admin.config.AppConfig
import com.selrerex.admin.data.TokenManager
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.authProviders
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.plugin
import io.ktor.client.request.delete
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Shared by content negotiation and by updateMenuItem's hand-built body, so both encode the same
 * way; ignoreUnknownKeys lets replies carry fields the models do not declare without failing to
 * decode.
 */
internal val appJson = Json {
    ignoreUnknownKeys = true
    isLenient = true
    // explicitNulls = false lets absent nullable fields fall back to defaults.
    explicitNulls = false
    // encodeDefaults writes properties that still hold their default values, so a request's
    // default fields reach the server instead of being dropped.
    encodeDefaults = true
    // coerceInputValues turns a null or unknown enum value for a non-null property that has a
    // default into that default, instead of failing the whole decode.
    coerceInputValues = true
}

/**
 * The one configuration of the REST client: JSON, the base URL, bearer tokens from TokenManager
 * with the refresh through auth/refresh/, timeouts and logging. Non-2xx statuses throw, and the
 * exception's message carries the status code ("401", "403", "404") that the view models look for.
 */
internal fun configureClient(config: HttpClientConfig<*>) = with(config) {
    // Since an error status throws, methods that never read the reply, such as deleteRestaurant or
    // releaseTable, still report failure to their callers as an exception.
    expectSuccess = true

    install(ContentNegotiation) {
        json(appJson)
    }

    install(HttpTimeout) {
        // A request that takes over 30 seconds in total, or that cannot connect within 30 seconds,
        // throws instead of waiting longer.
        requestTimeoutMillis = 30000
        connectTimeoutMillis = 30000
    }

    // Logging - request lines and response status only, so tokens in headers and bodies stay out of the log
    install(Logging) {
        logger = Logger.SIMPLE
        level = LogLevel.INFO
    }

    // The bearer provider caches what loadTokens gave; a login, logout or refresh elsewhere
    // changes TokenManager, so the cache is dropped whenever the stored token no longer matches.
    var loadedAccessToken: String? = null
    // loadedAccessToken is shared by this plugin and the bearer callbacks below. Example: after
    // logout TokenManager returns null while loadedAccessToken still holds the old token, so the
    // next request clears the cache, loadTokens runs again and the request goes out with no bearer
    // header.
    install(createClientPlugin("TokenManagerSync") {
        // The client is captured when the plugin is installed so the onRequest hook can reach the
        // installed auth providers.
        val httpClient = client
        onRequest { _, _ ->
            if (TokenManager.getToken() != loadedAccessToken) {
                // Clearing makes the provider call loadTokens again on the next request that needs
                // a token.
                httpClient.authProviders.filterIsInstance<BearerAuthProvider>().forEach { it.clearToken() }
            }
        }
    })

    install(Auth) {
        bearer {
            loadTokens {
                // Recording the token here is what the sync plugin compares against; when
                // TokenManager holds no token the block returns null and no Authorization header
                // is added.
                loadedAccessToken = TokenManager.getToken()
                loadedAccessToken?.let { BearerTokens(accessToken = it, refreshToken = TokenManager.refreshToken) }
            }
            refreshTokens {
                // With no stored refresh token the block returns null, so the 401 reply is kept
                // and, with expectSuccess, thrown to the caller.
                val refreshToken = TokenManager.refreshToken ?: return@refreshTokens null
                // The refresh path resolves against the base URL like every other path.
                val response = client.post("auth/refresh/") {
                    // Marking the call keeps the Auth plugin from adding the old token to it or
                    // starting another refresh if this call itself gets a 401.
                    markAsRefreshTokenRequest()
                    contentType(ContentType.Application.Json)
                    setBody(TokenRefreshRequest(refreshToken))
                }.body<TokenRefreshResponse>()
                // The new token goes into TokenManager and loadedAccessToken together, so the sync
                // plugin sees them match and does not clear the fresh tokens on the next request.
                TokenManager.saveNewAccessToken(response.access)
                loadedAccessToken = response.access
                // The same refresh token is kept when the reply carries only "access".
                BearerTokens(accessToken = response.access, refreshToken = response.refresh ?: refreshToken)
            }
        }
    }

    defaultRequest {
        // Every path in SelreRexApiClient is relative, such as restaurants/, and is resolved
        // against this URL.
        url(AppConfig.BASE_URL)
    }
}

/**
 * Each instance builds its own HttpClient, so its token cache and the loadedAccessToken it
 * captures belong to that instance alone.
 */
class SelreRexApiClient {
    // Client plugins, base URL and headers are set up by configureClient.
    val client = HttpClient {
        configureClient(this)
    }.apply {
        // The interceptor hands each request straight to execute and returns its call as it is.
        plugin(HttpSend).intercept { request ->
            execute(request)
        }
    }

    /**
     * Sent before login, when TokenManager may hold no token; loadTokens then yields null and the
     * request goes out without a bearer header.
     */
    suspend fun requestOtp(request: OtpRequest): OtpResponse {
        return client.post("auth/request-otp/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * The AuthResponse is only decoded and returned; this method does not store its tokens, and
     * the sync plugin notices a token saved to TokenManager on the next request.
     */
    suspend fun verifyOtp(request: VerifyOtpRequest): AuthResponse {
        return client.post("auth/verify-otp/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }


    suspend fun getUserProfile(): UserProfile {
        return client.get("auth/user/").body()
    }

    suspend fun getRestaurants(): List<Restaurant> {
        return client.get("restaurants/").body()
    }

    suspend fun getRestaurantDetails(restaurantId: String): Restaurant {
        // restaurantId is placed in the path as given, so each restaurant route depends on the
        // caller passing a bare id.
        return client.get("restaurants/$restaurantId/").body()
    }


    /**
     * Creates a new restaurant.
     */
    suspend fun createRestaurant(request: CreateRestaurantRequest): Restaurant {
        return client.post("restaurants/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * Deletes a restaurant by ID.
     */
    suspend fun deleteRestaurant(restaurantId: String) {
        // The reply body is not read; success shows only as the absence of an exception.
        client.delete("restaurants/$restaurantId/")
    }

    /**
     * Toggles the status of a restaurant.
     */
    suspend fun toggleRestaurantStatus(restaurantId: String): Restaurant {
        // Sends a POST with no body to the restaurant's own path and decodes the restaurant
        // returned in the reply.
        return client.post("restaurants/$restaurantId/").body()
    }


    suspend fun updateRestaurantGstin(
        restaurantId: String,
        request: GstinUpdateRequest
    ): Restaurant {
        // Uses the same path and method as updateRestaurantFssai; only the request body type tells
        // the two updates apart.
        return client.patch("restaurants/$restaurantId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun updateRestaurantFssai(
        restaurantId: String,
        request: FssaiUpdateRequest
    ): Restaurant {
        return client.patch("restaurants/$restaurantId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }


    // =========================================================================
    // CATEGORIES
    // =========================================================================

    /**
     * Get all categories for a restaurant.
     */
    suspend fun getCategories(restaurantId: String): List<Category> {
        return client.get("restaurants/$restaurantId/categories/").body()
    }

    /**
     * Create a new category in a restaurant.
     */
    suspend fun createCategory(restaurantId: String, request: CreateCategoryRequest): Category {
        return client.post("restaurants/$restaurantId/categories/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }


    // ==================== Menu Items ====================

    suspend fun createMenuItem(restaurantId: String, categoryId: Int, request: CreateMenuItemRequest): MenuItem {
        // categoryId is an Int here while restaurantId stays a String, matching how getCategories
        // and createCategory shape the path.
        return client.post("restaurants/$restaurantId/categories/$categoryId/menuitems/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun updateMenuItem(restaurantId: String, categoryId: Int, itemId: Int, request: UpdateMenuItemRequest): MenuItem {
        // PATCH sends only the fields carried in the update request.
        // Its cleared fields go out as JSON null, which appJson would otherwise leave out.
        return client.patch("restaurants/$restaurantId/categories/$categoryId/menuitems/$itemId/") {
            contentType(ContentType.Application.Json)
            // Example: if the request encodes as {"name":"Tea"} and clearedFields is ["price"],
            // the body becomes {"name":"Tea","price":null}; Map plus keeps the right side on a
            // duplicate key, so a cleared field overrides any value encoded for it.
            setBody(JsonObject(appJson.encodeToJsonElement(request).jsonObject + request.clearedFields.associateWith { JsonNull }))
        }.body()
    }

    suspend fun deleteMenuItem(restaurantId: String, categoryId: Int, itemId: Int) {
        client.delete("restaurants/$restaurantId/categories/$categoryId/menuitems/$itemId/")
    }


    suspend fun syncMenuTemplates(
        restaurantId: String,
        request: MenuTemplateBulkRequest,
    ) {
        // The path is relative, so it only resolves against a base URL set in configureClient;
        // restaurantId is interpolated unescaped, so a slash in it changes the route.
        client.post("restaurants/$restaurantId/menu-templates/bulk-sync/") {
            contentType(ContentType.Application.Json)
            // Serializing the request body needs a JSON content negotiation plugin installed by
            // configureClient.
            setBody(request)
        }
    }

    /**
     * The filter goes as a query parameter, so a restaurantId of 12 gives
     * order-statuses/?restaurant=12, with the value URL-encoded by Ktor.
     */
    suspend fun getOrderStatuses(restaurantId: String): List<OrderStatus> =
        client.get("order-statuses/") {
            parameter("restaurant", restaurantId)
        }.body()

    suspend fun getChefOrders(
        restaurantId: String,
        statusCategory: String,
    ): List<Order> =
        client.get("orders/") {
            // This endpoint names its filter restaurant_id, unlike getOrderStatuses, which uses
            // restaurant.
            parameter("restaurant_id", restaurantId)
            parameter("status_category", statusCategory)
        }.body()


    // Order item status updates: each sends a PATCH with a JSON body and reads back an Order.
    suspend fun updateOrderItemStatus(
        itemId: String,
        request: OrderItemStatusUpdateRequest
    ): Order {
        val response = client.patch("order-items/$itemId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        return response.body()
    }

    /**
     * Hits the same path as updateOrderItemStatus but takes an Int id and a plain string map, so
     * mapOf("a" to "b") is sent as {"a":"b"}.
     */
    suspend fun updateItemStatus(itemId: Int, payload: Map<String, String>): Order {
        val response = client.patch("order-items/$itemId/") {
            contentType(ContentType.Application.Json)
            setBody(payload)
        }
        return response.body()
    }


    suspend fun updateOrderStatus(orderId: String, request: OrderStatusUpdateRequest): Order =
        client.patch("orders/$orderId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /**
     * Cancel and reopen send a POST with no body and read the changed order from the reply.
     */
    suspend fun cancelOrder(orderId: String): Order =
        client.post("orders/$orderId/cancel/").body()

    suspend fun reopenOrder(orderId: String): Order =
        client.post("orders/$orderId/reopen/").body()


    // ── Orders ──────────────────────────────────────────────────

    suspend fun createCounterOrder(restaurantId: String, request: CounterOrderRequest): Order =
        client.post("restaurants/$restaurantId/counter-order/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /**
     * Calls a path under guest/ with the staff bearer token attached by the Auth plugin.
     */
    suspend fun confirmPaymentStaff(orderId: String): ConfirmPaymentResponse =
        client.post("guest/orders/$orderId/confirm-payment-staff/").body()

    suspend fun cancelOrderItem(itemId: Int): Order =
        client.post("guest/order-items/$itemId/chef-cancel/").body()


    suspend fun syncOfflineOrdersBatch(
        restaurantId: String,
        request: BatchSyncRequest,
    ): BatchSyncResponse {
        val response = client.post("restaurants/$restaurantId/counter-order/batch-sync/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        // An error status throws before decoding, so the caller keeps the orders for the next sync.
        return response.body()
    }

    suspend fun getMyRestaurants(): List<ChefRestaurant> {
        // No id is sent; the server picks the restaurants from the bearer token, as with
        // getMyStaffRestaurants.
        val response = client.get("restaurants/chef/me/")
        return response.body()
    }

    suspend fun getMyStaffRestaurants(): List<ChefRestaurant> {
        val response = client.get("restaurants/staff/me/")
        return response.body()
    }


    suspend fun getChefs(restaurantId: String): List<Chef> =
        client.get("restaurants/$restaurantId/chefs/").body()

    /**
     * Posts multipart/form-data with two text parts and one file part; the file part is labeled
     * image/jpeg and carries fileName in its Content-Disposition header.
     */
    suspend fun createChef(restaurantId: String, name: String, phoneNumber: String, imageBytes: ByteArray, fileName: String): Chef =
        client.submitFormWithBinaryData(
            url = "restaurants/$restaurantId/chefs/",
            formData = formData {
                append("name", name)
                append("phone_number", phoneNumber)
                append("image", imageBytes, Headers.build {
                    append(HttpHeaders.ContentDisposition, """form-data; name="image"; filename="$fileName"""")
                    append(HttpHeaders.ContentType, "image/jpeg")
                })
            }
        ).body()

    suspend fun deleteChef(restaurantId: String, chefId: Int) {
        client.delete("restaurants/$restaurantId/chefs/$chefId/")
    }

    suspend fun delinkFromRestaurant(restaurantId: String) {
        // The path is scoped to the current chef through me, so only the restaurant id is needed.
        client.post("chefs/me/restaurants/$restaurantId/delink/")
    }


    suspend fun getStaffList(restaurantId: String): List<Staff> =
        client.get("restaurants/$restaurantId/staff/").body()

    suspend fun addStaff(restaurantId: String, request: StaffCreateRequest): Staff =
        client.post("restaurants/$restaurantId/staff/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    suspend fun deleteStaff(restaurantId: String, staffId: Int) {
        client.delete("restaurants/$restaurantId/staff/$staffId/")
    }


    // ==================== Tables ====================

    suspend fun getTables(restaurantId: String): List<Table> {
        return client.get("restaurants/$restaurantId/tables/").body()
    }

    suspend fun createTable(restaurantId: String, request: CreateTableRequest): Table {
        return client.post("restaurants/$restaurantId/tables/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun deleteTable(restaurantId: String, tableId: String) {
        client.delete("restaurants/$restaurantId/tables/$tableId/")
    }

    /**
     * A POST with no body that returns the table as the server now reports it.
     */
    suspend fun startTableSession(restaurantId: String, tableId: String): Table {

        val response =
            client.post("restaurants/$restaurantId/tables/$tableId/start-session/")

        return response.body()
    }

    suspend fun closeTableSession(restaurantId: String, tableId: String): Table {

        val response =
            client.post("restaurants/$restaurantId/tables/$tableId/close-session/")

        return response.body()
    }

    /**
     * Unlike the start and close calls, the reply is not decoded.
     */
    suspend fun releaseTable(restaurantId: String, tableId: String) {

        client.post(
            "restaurants/$restaurantId/tables/$tableId/release/"
        )
    }


    // ── UPI ───────────────────────────────────────────────────────────────────

    suspend fun getUpiIds(restaurantId: String): List<UpiId> =
        client.get("restaurants/$restaurantId/upi/").body()

    suspend fun addUpiId(restaurantId: String, request: AddUpiRequest): UpiId =
        client.post("restaurants/$restaurantId/upi/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()


    // UPI Management
    suspend fun updateUpiId(restaurantId: String, upiId: Int, request: UpdateUpiRequest): UpiId {
        return client.patch("restaurants/$restaurantId/upi/$upiId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun deleteUpiId(restaurantId: String, upiId: Int, request: DeleteUpiRequest) {
        // This DELETE carries a JSON body, serialized through content negotiation the same way as
        // the POST and PATCH bodies.
        client.delete("restaurants/$restaurantId/upi/$upiId/") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }
    }

    // Sales Reports
    suspend fun getSalesReport(
        restaurantId: String,
        startDate: String,
        endDate: String
    ): SalesReport {
        return client.get("restaurants/$restaurantId/reports/sales/") {
            // The dates are passed through as given strings; this method checks neither their
            // format nor their order.
            parameter("start_date", startDate)
            parameter("end_date", endDate)
        }.body()
    }


    // =================================================================================
    // Kiosk
    // =================================================================================
    suspend fun getKioskQRCodeData(restaurantId: String): QRCodeDataResponse {
        val response = client.get("restaurants/$restaurantId/kiosk-qr-data/")
        return response.body()
    }

    // =================================================================================
    // Chef Management
    // =================================================================================

    suspend fun generateChefAuthToken(restaurantId: String, chefId: String): GenerateChefTokenResponse {
        // chefId is a String here, while deleteChef takes an Int chef id.
        val response = client.post("restaurants/$restaurantId/chefs/$chefId/generate-auth-token/")
        return response.body()
    }

    /**
     * Wraps the parts in MultiPartFormDataContent for use with setBody; here the image part is
     * named profilePicture and its headers hold only a Content-Disposition, with no Content-Type.
     */
    private fun createChefFormData(
        name: String,
        phoneNumber: String,
        imageBytes: ByteArray,
        fileName: String
            ): MultiPartFormDataContent = MultiPartFormDataContent(
        formData {
            append("name", name)
            append("phone_number", phoneNumber)

            // The image part needs a Content-Disposition header carrying the file name
            val imageHeaders = HeadersBuilder().apply {
                append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
            }.build()

            append(
                "profilePicture",
                imageBytes,
                imageHeaders
            )
        }
    )
}
