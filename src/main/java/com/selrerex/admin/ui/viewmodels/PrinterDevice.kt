package com.selrerex.admin.ui.viewmodels

/**
 * A printer the platform can reach: id is the address that is saved and printed to (a Bluetooth
 * MAC with colons, or a USB device id), name is what the picker shows.
 */
data class PrinterDevice(
    val id: String,
    val name: String
)
