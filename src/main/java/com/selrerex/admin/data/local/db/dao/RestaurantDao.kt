/*
 * Reads and writes the local restaurants table. The Flow queries re-emit on any change to that
 * table, and the delete and insert methods below are what change it.
 */
package com.selrerex.admin.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.selrerex.admin.data.local.db.entities.RestaurantEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface RestaurantDao {
    @Query("SELECT * FROM restaurants")
    fun getAllRestaurants(): Flow<List<RestaurantEntity>>

    // Return all restaurants for a given owner phone
    @Query("SELECT * FROM restaurants WHERE ownerPhoneNumber = :phone")
    fun getRestaurantsForUser(phone: String): Flow<List<RestaurantEntity>>

    @Query("SELECT * FROM restaurants WHERE id = :id LIMIT 1")
    suspend fun getRestaurantById(id: String): RestaurantEntity?

    // Removes the local row outright
    @Query("DELETE FROM restaurants WHERE id = :id")
    suspend fun deleteRestaurant(id: String)

    /**
     * REPLACE overwrites a restaurant whose id is already stored instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRestaurants(restaurants: List<RestaurantEntity>)

    @Query("DELETE FROM restaurants")
    suspend fun clearAllRestaurants()

    @Query("DELETE FROM restaurants WHERE ownerPhoneNumber = :phone")
    suspend fun clearRestaurantsForUser(phone: String)

    @Transaction
    suspend fun clearAndInsertRestaurants(restaurants: List<RestaurantEntity>) {
        clearAllRestaurants()
        insertRestaurants(restaurants)
    }
}
