/*
 * Keeps a local database copy of restaurants in step with a remote API and serves reads from that
 * copy. Observers collect the DAO-backed restaurants flow, refreshRestaurants replaces the stored
 * set with the server's list, and getRestaurantName reads locally first, then falls back to the
 * network and caches what it finds. Server records become entities with a missing owner phone
 * number or pincode stored as an empty string.
 */
package com.selrerex.admin.data.repository

import com.selrerex.admin.data.local.db.dao.RestaurantDao
import com.selrerex.admin.data.local.db.entities.RestaurantEntity
import com.selrerex.admin.network.SelreRexApiClient
import kotlinx.coroutines.flow.Flow

class RestaurantRepository(
    private val restaurantDao: RestaurantDao,
    private val apiClient: SelreRexApiClient
) {
    /**
     * Writes made by refreshRestaurants or getRestaurantName reach callers through this DAO flow,
     * not through return values.
     */
    val restaurants: Flow<List<RestaurantEntity>> = restaurantDao.getAllRestaurants()

    suspend fun refreshRestaurants() {
        try {
            val networkRestaurants = apiClient.getRestaurants()
            val entities = networkRestaurants.map {
                RestaurantEntity(
                    id = it.id,
                    name = it.name,
                    address = it.address,
                    phoneNumber = it.phoneNumber,
                    currencyCode = it.currencyCode,
                    isActive = it.isActive,
                    isOpen = it.isOpen,
                    ownerPhoneNumber = it.ownerPhoneNumber ?: "",
                    pincode = it.pincode ?: "",
                    gstin = it.gstin,
                    fssaiNumber = it.fssaiNumber
                )
            }
            // The stored rows are replaced by the whole list, so a restaurant missing from the
            // server response is removed locally; if the fetch or mapping throws, this is never
            // reached and local data stays as it was.
            restaurantDao.clearAndInsertRestaurants(entities)
        } catch (e: Exception) {
            println("RestaurantRepository: Network error during refresh - ${e.message}")
            // Rethrown after logging so callers can tell a failed refresh from a successful one.
            throw e
        }
    }

    /**
     * The local row is deleted first and happens even if the server call fails. Errors from both
     * steps are swallowed, so this never throws.
     */
    suspend fun deleteRestaurant(restaurantId: String) {
        // 1. Delete locally
        try {
            restaurantDao.deleteRestaurant(restaurantId)
            println("RestaurantRepository: Deleted locally.")
        } catch (e: Exception) {
            println("RestaurantRepository: Failed to delete locally - ${e.message}")
            // Ignore local errors
        }
        // 2. Sync deletion to server
        try {
            apiClient.deleteRestaurant(restaurantId)
            println("RestaurantRepository: Backend deletion successful.")
        } catch (e: Exception) {
            println("RestaurantRepository: Failed to sync deletion to server - ${e.message}")
            // Ignore network errors
        }
    }
    
    /**
     * A miss fetches the full list but inserts only the matching restaurant, leaving other cached
     * rows untouched.
     */
    suspend fun getRestaurantName(restaurantId: String): String {
        val localRes = restaurantDao.getRestaurantById(restaurantId)
        if (localRes != null) return localRes.name

        try {
            val networkRestaurants = apiClient.getRestaurants()
            val found = networkRestaurants.find { it.id == restaurantId }
            if (found != null) {
                restaurantDao.insertRestaurants(listOf(
                    RestaurantEntity(
                        id = found.id,
                        name = found.name,
                        address = found.address,
                        phoneNumber = found.phoneNumber,
                        currencyCode = found.currencyCode,
                        isActive = found.isActive,
                        isOpen = found.isOpen,
                        ownerPhoneNumber = found.ownerPhoneNumber ?: "",
                        pincode = found.pincode ?: "",
                        gstin = found.gstin,
                        fssaiNumber = found.fssaiNumber
                    )
                ))
                return found.name
            }
        } catch (e: Exception) {
            // Fall back to the default name on any error
        }
        // Reached when the id is on neither side or any network or insert step throws.
        return "Restaurant"
    }
}
