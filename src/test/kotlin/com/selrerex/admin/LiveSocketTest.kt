/*
 * Checks the notification socket that GlobalNotificationViewModel opens for a restaurant, using
 * the test backend's per-restaurant counts of opened and connected sockets. One test stops and
 * restarts the backend and then sends a staff call through a stub endpoint. The other logs out and
 * expects the socket to stay closed.
 */
package com.selrerex.admin

import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.ui.viewmodels.DashboardViewModel
import com.selrerex.admin.ui.viewmodels.GlobalNotificationViewModel
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class LiveSocketTest : AppTest() {

    /**
     * Posts the JSON body the stub expects straight to the test backend with the JDK HTTP client,
     * outside the app, and requires a 200.
     */
    private fun callStaff(restaurantId: String, table: String) {
        val request = HttpRequest.newBuilder(URI("http://127.0.0.1:${backend.port}/stub/call-staff"))
            .POST(HttpRequest.BodyPublishers.ofString("""{"restaurant_id":"$restaurantId","table_name":"$table"}""")).build()
        assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode())
    }

    @Test
    fun `after an outage the notifications hold one socket and still show a staff call`() {
        val shop = openShop()
        val notifications = keep(get<GlobalNotificationViewModel>())
        notifications.connectToRestaurant(shop.id)
        await("the socket") { backend.backend.connectedSockets(shop.id) == 1 }

        // Down long enough for one reconnect to fail, which reports both an error and a close.
        backend.stop()
        try {
            Thread.sleep(7000)
        } finally {
            backend.restart()
        }
        // Allows up to 15 seconds so the client's retry delay fits inside the wait.
        await("the reconnect", seconds = 15) { backend.backend.connectedSockets(shop.id) == 1 }
        Thread.sleep(6000) // longer than the retry delay: no further socket follows
        // One socket opened and one connected, so the error and the close from the failed attempt
        // did not each start a reconnect.
        assertEquals(1, backend.backend.openedSockets(shop.id))
        assertEquals(1, backend.backend.connectedSockets(shop.id))

        callStaff(shop.id, "T1")
        await("the banner") { notifications.staffCallMessage.value == "🛎️ Calling: T1" }
    }

    @Test
    fun `logout ends the restaurant's socket and no reconnect follows`() {
        val shop = openShop()
        val notifications = keep(get<GlobalNotificationViewModel>())
        notifications.connectToRestaurant(shop.id)
        await("the socket") { backend.backend.connectedSockets(shop.id) == 1 }

        keep(get<DashboardViewModel>()).logout()
        // Logout clears the stored token at once.
        assertNull(TokenManager.getToken())
        await("the socket to close") { backend.backend.connectedSockets(shop.id) == 0 }
        notifications.connectToRestaurant(shop.id) // as the closing restaurant screen still does
        Thread.sleep(6000)
        // The count stays at 1, so no socket opened after logout.
        assertEquals(1, backend.backend.openedSockets(shop.id))
        assertEquals(0, backend.backend.connectedSockets(shop.id))
    }
}
