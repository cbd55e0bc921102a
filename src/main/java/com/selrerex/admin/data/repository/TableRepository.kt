/*
 * Keeps a local table cache in step with the server. Reads come from the DAO's flow, and
 * refreshTables fetches the server's tables and writes each one through insertTable. Local posX
 * and posY values are carried over by table id. createTable only calls the server, so nothing here
 * stores the new table locally. deleteTable tells the server before removing the local row.
 */
package com.selrerex.admin.data.repository

import com.selrerex.admin.data.local.db.dao.TableDao
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.CreateTableRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

class TableRepository(
    private val tableDao: TableDao,
    private val apiClient: SelreRexApiClient
) {
    fun getTables(restaurantId: String): Flow<List<TableEntity>> {
        return tableDao.getTables(restaurantId)
    }

    suspend fun refreshTables(restaurantId: String) {
        val netTables = apiClient.getTables(restaurantId)
        
        // Match with existing entities to preserve coordinates
        val existingTables = tableDao.getTables(restaurantId).firstOrNull() ?: emptyList()
        // Maps each cached id to its coordinates, so a table "t1" cached at (120f, 40f) keeps that
        // position when the server sends "t1" again.
        val coordMap = existingTables.associateBy({ it.id }, { it.posX to it.posY })

        netTables.forEach { netTable ->
            val coords = coordMap[netTable.id]
            // Tables not yet in the cache start at (0f, 0f).
            val entity = TableEntity(
                id = netTable.id,
                name = netTable.name,
                restaurantId = restaurantId,
                uniqueIdentifier = netTable.uniqueIdentifier,
                guestPin = netTable.guestPin,
                isOccupied = netTable.isOccupied,
                posX = coords?.first ?: 0f,
                posY = coords?.second ?: 0f
            )
            tableDao.insertTable(entity)
        }
    }

    suspend fun createTable(restaurantId: String, name: String) {
        apiClient.createTable(restaurantId, CreateTableRequest(name))
    }

    suspend fun deleteTable(table: TableEntity) {
        // The server is told first, so a refresh cannot bring the table back.
        apiClient.deleteTable(table.restaurantId, table.id)
        tableDao.deleteTable(table)
    }
}
