/*
 * Holds immutable printer screen state: paired and USB device lists, the chosen printer's address
 * and name, and an error.
 */
package com.selrerex.admin.ui.viewmodels

data class PrinterUiState(
    val pairedDevices: List<PrinterDevice> = emptyList(),
    val usbDevices: List<PrinterDevice> = emptyList(),
    val selectedPrinterAddress: String? = null,
    val selectedPrinterName: String? = null,
    val isUsbPrinter: Boolean = false,
    val error: String? = null
)
