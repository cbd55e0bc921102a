package com.selrerex.admin.di

import com.selrerex.admin.platform.PrinterService
import com.selrerex.admin.ui.viewmodels.PrinterDevice

/**
 * Desktop mock implementation of PrinterService that prints receipts to the console.
 */
class DesktopPrinterService : PrinterService {

    /**
     * The address is held in memory only, so a saved address is lost when the process ends.
     */
    private var currentAddress: String? = null

    /**
     * This ignores printerAddress and always reports success.
     */
    override suspend fun printReceipt(
            printerAddress: String,
            receiptText: String
    ): Boolean {
        println("🖨️ ===== PRINTING TO MAC CONSOLE =====")
        println(receiptText)
        println("🖨️ ===================================")
        return true
    }

    override suspend fun getSavedPrinterAddress(): String? {
        // This never returns null: when nothing is saved, or after clearing, it returns a fixed
        // name.
        return currentAddress ?: "DESKTOP_MOCK_PRINTER"
    }

    override suspend fun savePrinterAddress(address: String) {
        currentAddress = address
        println("🖨️ MOCK: Saved printer address -> $address")
    }

    override suspend fun getPairedBluetoothDevices(): List<PrinterDevice> {
        // Mock logic for desktop
        return emptyList()
    }

    override suspend fun getConnectedUsbDevices(): List<PrinterDevice> {
        // The console is this stand-in's one connected printer, so the printer dialog can offer it.
        return listOf(PrinterDevice("CONSOLE", "Console printer"))
    }

    override suspend fun clearSelectedPrinter() {
        currentAddress = null
        println("🖨️ MOCK: Cleared printer selection")
    }
}
