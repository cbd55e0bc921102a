/*
 * Declares suspend operations to list printers, remember or clear a chosen address, and print
 * receipt text, returning whether printing succeeded.
 */
package com.selrerex.admin.platform

import com.selrerex.admin.ui.viewmodels.PrinterDevice

interface PrinterService {
    suspend fun getSavedPrinterAddress(): String?
    suspend fun savePrinterAddress(address: String)
    suspend fun getPairedBluetoothDevices(): List<PrinterDevice>
    suspend fun getConnectedUsbDevices(): List<PrinterDevice>
    suspend fun printReceipt(printerAddress: String, receiptText: String): Boolean
    suspend fun clearSelectedPrinter()
}
