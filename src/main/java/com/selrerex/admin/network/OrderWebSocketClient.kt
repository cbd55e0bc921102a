/*
 * Opens a WebSocket to a restaurant's guest channel and turns incoming JSON text frames into
 * SocketUpdate values on a Flow. It also sends order commands over that same live connection. One
 * HttpClient is built lazily and reused. The session field is shared by connect, the two send
 * methods and disconnect, so commands go out only while a connection opened by connect is live.
 * Each connect is spaced at least 2000 ms after the previous one's start. After disconnect, the
 * next connect builds a fresh client.
 */
package com.selrerex.admin.network

import com.selrerex.admin.config.AppConfig
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlin.time.TimeSource

class OrderWebSocketClient {
    private var client: HttpClient? = null
    private var session: DefaultClientWebSocketSession? = null

    // Rate limiter clock
    private var lastConnectAttempt = TimeSource.Monotonic.markNow()

    /**
     * Unknown fields in server messages are ignored, and lenient parsing accepts JSON that is not
     * strictly formatted.
     */
    private val jsonParser = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    private fun getClient(): HttpClient {
        if (client == null) {
            client = HttpClient {
                install(WebSockets) {
                    pingIntervalMillis = 30_000
                }
            }
        }
        return client!!
    }

    fun connect(restaurantId: String, token: String): Flow<SocketUpdate> = callbackFlow {
        // Circuit breaker: enforce a minimum cooling period between socket requests
        val now = TimeSource.Monotonic.markNow()
        // For example, if the last attempt was 500 ms ago, waitTime is 1500 ms. If it was 2000 ms
        // or more ago, there is no wait.
        val elapsedMillis = (now - lastConnectAttempt).inWholeMilliseconds

        if (elapsedMillis < 2000L) {
            val waitTime = 2000L - elapsedMillis
            println("⏳ WS CIRCUIT BREAKER: Cooling down to prevent OS File Descriptor leak...")
            delay(waitTime)
        }
        // The timestamp is taken after the delay, so the next spacing is measured from when this
        // connect actually proceeds.
        lastConnectAttempt = TimeSource.Monotonic.markNow()

        // Cancels any earlier session before opening a new one, so only one session is referenced
        // at a time.
        session?.cancel()
        session = null

        try {
            val protocol = if (AppConfig.API_PROTOCOL == "https") "wss" else "ws"
            // The auth token is passed as a query parameter
            val socketUrl = "$protocol://${AppConfig.API_HOST}/ws/guest/restaurant/$restaurantId/?token=$token"

            println("🌐 WS CONNECTING TO: $protocol://${AppConfig.API_HOST}/ws/guest/restaurant/$restaurantId/")

            // The webSocket call suspends until the server closes the socket or the session is
            // cancelled. The loop then ends and the finally block runs.
            getClient().webSocket(urlString = socketUrl) {
                session = this
                trySend(SocketUpdate.ConnectionOpened)
                println("✅ KMP WEBSOCKET: Connection Opened!")

                for (frame in incoming) {
                    if (frame is Frame.Text) {
                        val text = frame.readText()
                        println("📩 WS MESSAGE RECEIVED: $text")

                        // A frame that fails to parse is logged and skipped, and the loop keeps
                        // reading later frames.
                        try {
                            val message = jsonParser.decodeFromString(WebSocketMessage.serializer(), text)
                            // Other message types are ignored. A known type whose order or
                            // table_name is null is dropped.
                            when (message.type) {
                                "order.update", "new_pending_order" -> {
                                    message.order?.let { trySend(SocketUpdate.Order(it)) }
                                }
                                "call_staff" -> {
                                    message.table_name?.let { trySend(SocketUpdate.CallStaff(it)) }
                                }
                            }
                        } catch (e: Exception) {
                            println("❌ WS PARSE ERROR: ${e.message}")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            println("❌ KMP WEBSOCKET ERROR: ${e.message}")

            // Detect 401 or 403 from connect failures
            val isAuthError = e.message?.contains("401") == true || e.message?.contains("403") == true
            // This is a substring match on the exception message: any message containing "401" or
            // "403" becomes AUTH_ERROR.
            trySend(SocketUpdate.Error(if (isAuthError) "AUTH_ERROR" else (e.message ?: "Connection Failed")))
        } finally {
            // Release the session as soon as the connection ends
            session?.cancel()
            session = null

            // Sent after both normal and failed connections, so an Error update is always followed
            // by ConnectionClosed.
            trySend(SocketUpdate.ConnectionClosed)
        }

        // Keeps the flow open after the socket has ended, until the collector cancels.
        // Reconnecting requires another connect call.
        awaitClose {
            println("🔌 KMP WEBSOCKET: Flow closed, disconnecting.")
            session?.cancel()
            session = null
        }
    }

    suspend fun markOrderAsReady(orderIdString: String) {
        // JsonPrimitive renders the id as a quoted, escaped JSON string.
        val msg = """{"type": "mark_order_ready", "order_id": ${JsonPrimitive(orderIdString)}}"""
        // With no open session, nothing is sent, but the message is still logged below.
        session?.send(Frame.Text(msg))
        println("📤 WS SENT: $msg")
    }

    suspend fun confirmPayment(orderIdString: String) {
        val msg = """{"type": "confirm_payment", "order_id": ${JsonPrimitive(orderIdString)}}"""
        session?.send(Frame.Text(msg))
        println("📤 WS SENT: $msg")
    }

    /**
     * Clears both session and client, so getClient builds a new HttpClient on the next connect.
     */
    fun disconnect() {
        session?.cancel()
        session = null
        client?.close()
        client = null
        println("🛑 KMP WEBSOCKET: Manual disconnect triggered and HTTP Client destroyed")
    }
}
