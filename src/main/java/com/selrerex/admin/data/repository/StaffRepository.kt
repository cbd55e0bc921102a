/*
 * Passes staff listing, creation and deletion straight to the API client for a given restaurant
 * id, with no caching or error handling, so any exception from the client reaches the caller.
 */
package com.selrerex.admin.data.repository

import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.network.Staff
import com.selrerex.admin.network.StaffCreateRequest

class StaffRepository(
    private val apiClient: SelreRexApiClient
) {
    suspend fun getStaffList(restaurantId: String): List<Staff> {
        return apiClient.getStaffList(restaurantId)
    }

    suspend fun addStaff(restaurantId: String, request: StaffCreateRequest): Staff {
        return apiClient.addStaff(restaurantId, request)
    }

    suspend fun deleteStaff(restaurantId: String, staffId: Int) {
        apiClient.deleteStaff(restaurantId, staffId)
    }
}
