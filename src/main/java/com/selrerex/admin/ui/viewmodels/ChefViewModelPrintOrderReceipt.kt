package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.viewModelScope
import com.selrerex.admin.network.Order
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal fun ChefViewModel.printOrderReceipt(order: Order) {
    viewModelScope.launch {
        // Table orders get a runner chit with ready items, all others a bag tag
        val isRunnerChit = order.orderType.equals("table_order", ignoreCase = true) || !order.tableIdentifier.isNullOrEmpty()
        val receiptBuilder = StringBuilder()
        receiptBuilder.appendLine("\n================================")
        if (isRunnerChit) {
            receiptBuilder.appendLine("         RUNNER CHIT")
            receiptBuilder.appendLine("      ${order.tableIdentifier ?: "TABLE"}")
            receiptBuilder.appendLine("================================\n")
            // Only items whose status name is exactly "Ready" or that are flagged prepared are
            // listed; matching is case-sensitive.
            val itemsToRun = order.items.filter { it.status?.name == "Ready" || it.isPrepared }
            if (itemsToRun.isEmpty()) receiptBuilder.appendLine("No new items ready to run.") else itemsToRun.forEach { item -> receiptBuilder.appendLine("${item.quantity}x ${item.nameAtOrder}") }
        } else {
            receiptBuilder.appendLine("           BAG TAG")
            // Falls back to the first four characters of the id when no token exists; prints
            // "null" if both are null.
            receiptBuilder.appendLine("      TOKEN #${order.tokenNumber ?: order.id?.take(4)}")
            receiptBuilder.appendLine("================================\n")
            order.items.forEach { item -> receiptBuilder.appendLine("${item.quantity}x ${item.nameAtOrder}") }
        }
        receiptBuilder.appendLine("\n================================\n\n\n")
        val printText = receiptBuilder.toString()
        // Read before the try, so a failure here escapes the catch below.
        val printerAddress = printerService.getSavedPrinterAddress()
        try {
            // A null or empty address reports setup guidance instead of attempting a print.
            if (printerAddress.isNullOrEmpty()) {
                _uiState.update { it.copy(errorMessage = "No Printer Connected. Setup in Profile.") }
            } else {
                printerService.printReceipt(printerAddress, printText)
            }
        } catch (e: Exception) {
            _uiState.update { it.copy(errorMessage = "Print Failed. Please check the printer.") }
        }
    }
}
