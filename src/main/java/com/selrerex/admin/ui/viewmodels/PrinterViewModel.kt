/*
 * Holds one observable printer-selection state fed by a PrinterService, loading the saved address
 * and paired Bluetooth devices on creation. Every save or clear writes an address through the
 * service and then re-reads it with refreshSelectedPrinter, so the selection comes from stored
 * data. USB devices are fetched only when fetchUsbDevices is called.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrerex.admin.platform.PrinterService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Printer ViewModel for managing connected devices
 */
class PrinterViewModel(
    private val printerService: PrinterService
) : ViewModel() {

    /**
     * Only this class writes the state; observers get the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(PrinterUiState())
    val uiState: StateFlow<PrinterUiState> = _uiState.asStateFlow()

    /**
     * Both loads launch separate coroutines, so which finishes first is not fixed.
     */
    init {
        refreshSelectedPrinter()
        fetchPairedDevices()
    }

    fun refreshSelectedPrinter() {
        viewModelScope.launch {
            val savedAddress = printerService.getSavedPrinterAddress()
            // An empty saved address counts as no selection, which is how clearSelectedPrinter
            // clears it.
            if (!savedAddress.isNullOrEmpty()) {
                // Determine printer type from the address format:
                // a Bluetooth address is a MAC with colons, anything else is treated as USB
                val isUsbAddress = !savedAddress.contains(":")
                // For example, "00:11:22:33:44:55" contains colons and gives a Bluetooth name with
                // isUsbPrinter false.
                val name = if (isUsbAddress) "Saved USB Printer" else "Saved Bluetooth Printer"

                _uiState.update {
                    it.copy(
                        selectedPrinterAddress = savedAddress,
                        selectedPrinterName = name,
                        isUsbPrinter = isUsbAddress
                    )
                }
            } else {
                _uiState.update {
                    it.copy(selectedPrinterAddress = null, selectedPrinterName = null)
                }
            }
        }
    }

    fun clearSelectedPrinter() {
        viewModelScope.launch {
            // The following refresh then reads the empty address and takes the branch that nulls
            // the selection.
            printerService.savePrinterAddress("")
            refreshSelectedPrinter()
        }
    }

    fun fetchPairedDevices() {
        viewModelScope.launch {
            val devices = printerService.getPairedBluetoothDevices()
            // Only the Bluetooth list is replaced, and error is shared with the USB fetch,
            // so whichever fetch finishes last sets the message.
            _uiState.update {
                // copy keeps every other field, so the USB list and the selection stay as they
                // were.
                it.copy(
                    pairedDevices = devices,
                    error = if (devices.isEmpty()) "No Bluetooth devices found." else null
                )
            }
        }
    }

    fun saveSelectedBluetoothPrinter(device: PrinterDevice) {
        viewModelScope.launch {
            // The refresh runs after the save in the same coroutine, so it reads the new address.
            printerService.savePrinterAddress(device.id)
            refreshSelectedPrinter()
        }
    }

    fun fetchUsbDevices() {
        viewModelScope.launch {
            val devices = printerService.getConnectedUsbDevices()
            // A non-empty list clears any error, including one left by the Bluetooth fetch.
            _uiState.update {
                it.copy(
                    usbDevices = devices,
                    error = if (devices.isEmpty()) "No USB devices found." else null
                )
            }
        }
    }

    fun saveSelectedUsbPrinter(device: PrinterDevice) {
        viewModelScope.launch {
            // The device ID is stored as the printer address
            printerService.savePrinterAddress(device.id)
            refreshSelectedPrinter()
        }
    }
}
