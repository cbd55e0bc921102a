/*
 * Room access to restaurant tables: one live query per restaurant and suspending writes.
 */
package com.selrerex.admin.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selrerex.admin.data.local.db.entities.TableEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TableDao {
    /**
     * The Flow re-emits the name-sorted list whenever the tables table changes.
     */
    @Query("SELECT * FROM tables WHERE restaurantId = :restaurantId ORDER BY name ASC")
    fun getTables(restaurantId: String): Flow<List<TableEntity>>

    /**
     * REPLACE deletes any conflicting row and inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTable(table: TableEntity)

    @Delete
    suspend fun deleteTable(table: TableEntity)
}
