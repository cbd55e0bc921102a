/*
 * Holds the table list, active orders and lists of past orders, both keyed by string, plus an
 * optional error; the defaults mean nothing is loaded and there is no error.
 */
package com.selrerex.admin.ui.viewmodels

import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.local.db.entities.TableEntity

data class TableUiState(
    val tables: List<TableEntity> = emptyList(),
    val activeOrders: Map<String, OrderWithItems> = emptyMap(),
    val historyOrders: Map<String, List<OrderWithItems>> = emptyMap(),
    val error: String? = null
)
