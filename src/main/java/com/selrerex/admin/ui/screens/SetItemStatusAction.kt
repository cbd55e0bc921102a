/*
 * A callback taking an item and a status string, which hands the captured order, the item's id and
 * that status to setItemStatus.
 */
package com.selrerex.admin.ui.screens

import com.selrerex.admin.network.Order
import com.selrerex.admin.network.OrderItem
import com.selrerex.admin.ui.viewmodels.ChefViewModel

class SetItemStatusAction(private val viewModel: ChefViewModel, private val order: Order) : Function2<OrderItem, String, Unit> {
  override fun invoke(item: OrderItem, status: String) {
    viewModel.setItemStatus(order, item.id, status)
  }
}
