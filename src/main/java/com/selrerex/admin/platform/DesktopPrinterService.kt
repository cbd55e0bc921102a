/*
 * Implements the printer service for desktop without any printer hardware. The chosen address is
 * kept only in memory, both device lists come back empty, and printing writes the receipt to
 * standard output between banner lines and reports success.
 */
package com.selrerex.admin.platform

import com.selrerex.admin.ui.viewmodels.PrinterDevice

class DesktopPrinterService : PrinterService {
    /**
     * Null means no printer is chosen; the value is lost when this instance goes away.
     */
    private var savedAddress: String? = null

    override suspend fun getSavedPrinterAddress(): String? {
        return savedAddress
    }

    override suspend fun savePrinterAddress(address: String) {
        savedAddress = address
        println("\uD83D\uDDA8\uFE0F Desktop Mock: Saved printer $address")
    }

    override suspend fun getPairedBluetoothDevices(): List<PrinterDevice> {
        return emptyList()
    }

    override suspend fun getConnectedUsbDevices(): List<PrinterDevice> {
        return emptyList()
    }

    override suspend fun printReceipt(printerAddress: String, receiptText: String): Boolean {
        println("\uD83D\uDDA8\uFE0F ===== PRINTING TO MAC CONSOLE ($printerAddress) =====")
        println(receiptText)
        println("\uD83D\uDDA8\uFE0F ===================================")
        return true // Pretend we did it
    }

    override suspend fun clearSelectedPrinter() {
        savedAddress = null
    }
}
