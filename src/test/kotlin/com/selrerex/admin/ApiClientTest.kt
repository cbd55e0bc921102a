/*
 * Exercises the app's API client against the test backend, with an owner signed in before any call
 * is made on the client taken from the container. One test ages the backend's access tokens to
 * drive the refresh-and-retry path, and another expects an error status to surface as an
 * exception.
 */
package com.selrerex.admin

import com.selrerex.admin.data.TokenManager
import com.selrerex.admin.network.CreateRestaurantRequest
import com.selrerex.admin.network.SelreRexApiClient
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ApiClientTest : AppTest() {

    @Test
    fun `an owner signs in with the printed code and an authenticated call succeeds`() = runBlocking {
        signInOwner()
        val api = get<SelreRexApiClient>()
        val created = api.createRestaurant(CreateRestaurantRequest("Api Cafe", null, null, "560001", null, null))
        assertEquals(listOf(created.id), api.getRestaurants().map { it.id })
    }

    @Test
    fun `an expired access token is refreshed and the call retried`() = runBlocking {
        signInOwner()
        val api = get<SelreRexApiClient>()
        api.getRestaurants()
        val before = TokenManager.getToken()
        synchronized(backend.store.lock) { backend.store.expireAccessTokens() }
        // Every access token has been expired by now, so this call only returns its empty list
        // after the client obtains a new token and repeats the request. The stored token therefore
        // differs from the one read before.
        assertTrue(api.getRestaurants().isEmpty())
        assertNotEquals(before, TokenManager.getToken())
    }

    @Test
    fun `an error status throws with its code in the message`() {
        signInOwner()
        val e = assertThrows<Exception> { runBlocking { get<SelreRexApiClient>().getRestaurantDetails("no-such-restaurant") } }
        assertTrue(e.message!!.contains("404"), e.message)
    }
}
