/*
 * Sealed set of socket events, so a when over them can be exhaustive.
 */
package com.selrerex.admin.network

sealed class SocketUpdate {
    object ConnectionOpened : SocketUpdate()
    object ConnectionClosed : SocketUpdate()
    data class Error(val message: String) : SocketUpdate()
    /**
     * Qualified name needed, since a bare Order here would mean this nested class.
     */
    data class Order(val order: com.selrerex.admin.network.Order) : SocketUpdate()
    data class CallStaff(val tableName: String) : SocketUpdate()
}
