/*
 * Keeps one TableUiState built from two local-cache flows, the restaurant's tables and its open
 * orders keyed by table name, both collected from init for the view model's lifetime. Actions call
 * the backend or the repositories and then refresh, so most changes reach the screen through those
 * flows rather than by editing the state directly. Every failure is written to the single error
 * field. tableUrl is the one place the guest link is built, and copying, sharing and the QR PDF
 * all use it. Expanding a card fills historyOrders for that table from the order DAO.
 */
package com.selrerex.admin.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.qrcode.QRCodeWriter
import com.selrerex.admin.config.AppConfig
import com.selrerex.admin.data.local.db.dao.OrderDao
import com.selrerex.admin.data.local.db.entities.OrderWithItems
import com.selrerex.admin.data.local.db.entities.TableEntity
import com.selrerex.admin.data.repository.OrderRepository
import com.selrerex.admin.data.repository.RestaurantRepository
import com.selrerex.admin.data.repository.TableRepository
import com.selrerex.admin.network.SelreRexApiClient
import com.selrerex.admin.platform.PrinterService
import java.awt.FileDialog
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory

/**
 * The Tables tab: the restaurant's tables from the local cache, the open order of each table
 * (keyed by table name, as orders name their table) and, for an expanded card, its past orders.
 */
class TablesViewModel(
    private val tableRepository: TableRepository,
    private val orderDao: OrderDao,
    private val apiClient: SelreRexApiClient,
    private val printerService: PrinterService,
    private val restaurantId: String,
    private val restaurantRepository: RestaurantRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(TableUiState())
    val uiState: StateFlow<TableUiState> = _uiState.asStateFlow()

    /**
     * The order repository is built here from the same DAO, restaurant id and client, not
     * injected.
     */
    private val orderRepository = OrderRepository(orderDao, restaurantId, apiClient)

    init {
        viewModelScope.launch {
            tableRepository.getTables(restaurantId).collect { tables ->
                _uiState.update { it.copy(tables = tables) }
            }
        }
        // Orders are sorted by createdAt before associateBy, which keeps the last entry for each
        // key. If two open orders name table T1, one created at 10:00 and one at 10:30, the map
        // holds the 10:30 one. The !! holds because the filter first drops null and empty
        // identifiers.
        viewModelScope.launch {
            // Unpaid orders that name a table; a cancelled one no longer holds its table.
            orderDao.getAllActiveOrdersFlow(restaurantId).collect { orders ->
                val byTable = orders
                    .filter { !it.order.tableIdentifier.isNullOrEmpty() && !it.order.status.equals("Cancelled", ignoreCase = true) }
                    .sortedBy { it.order.createdAt }
                    .associateBy { it.order.tableIdentifier!! }
                _uiState.update { it.copy(activeOrders = byTable) }
            }
        }
        // The refresh starts after both collectors, so cached tables and orders show while the
        // network calls run.
        refresh()
    }

    /** Reloads the tables and the orders from the backend into the local cache. */
    fun refresh() {
        viewModelScope.launch {
            try {
                // Tables are refreshed before orders. If the first call throws, the orders are not
                // refreshed and the error is set.
                tableRepository.refreshTables(restaurantId)
                orderRepository.refreshOrders()
                // The error is cleared only when both refreshes succeed.
                _uiState.update { it.copy(error = null) }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not refresh tables: ${e.message}") }
            }
        }
    }

    fun addTable(name: String) {
        // Blank names are ignored without any message, and other names are trimmed before they are
        // sent.
        if (name.isBlank()) return
        viewModelScope.launch {
            try {
                tableRepository.createTable(restaurantId, name.trim())
                tableRepository.refreshTables(restaurantId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not add table: ${e.message}") }
            }
        }
    }

    fun cancelOrder(orderId: String) {
        viewModelScope.launch {
            try {
                // The order returned by the cancel call goes through the same handler used for
                // live updates. Once the cache holds it as Cancelled, the filter in init drops it
                // from activeOrders.
                orderRepository.handleRealTimeOrderUpdate(apiClient.cancelOrder(orderId))
                tableRepository.refreshTables(restaurantId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not cancel the order: ${e.message}") }
            }
        }
    }

    /**
     * Confirms payment of the table's open order, prints its bill and frees the table.
     */
    fun settleTableBill(tableName: String) {
        // Reads the current snapshot, so a table with no open order makes this do nothing.
        val active = _uiState.value.activeOrders[tableName] ?: return
        viewModelScope.launch {
            try {
                // Each step runs only if the one before it succeeded. An exception from printing,
                // for example, skips both refreshes and shows the error, though the payment call
                // has already gone through.
                apiClient.confirmPaymentStaff(active.order.id)
                printBill(tableName, active)
                orderRepository.refreshOrders()
                tableRepository.refreshTables(restaurantId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not settle the bill: ${e.message}") }
            }
        }
    }

    private suspend fun printBill(tableName: String, orderWithItems: OrderWithItems) {
        val address = printerService.getSavedPrinterAddress()
        // Without a saved printer the bill is skipped quietly and settling goes on.
        if (address.isNullOrEmpty()) return
        val bill = StringBuilder()
        bill.appendLine("\n================================")
        bill.appendLine("            BILL")
        bill.appendLine("      TABLE: $tableName")
        bill.appendLine("      TOKEN #${orderWithItems.order.tokenNumber ?: "-"}")
        bill.appendLine("================================\n")
        // Each line is quantity times unit price to two decimals; 2 items at 45.5 print as "2x
        // name  91.00".
        orderWithItems.items.forEach { bill.appendLine("${it.quantity}x ${it.nameAtOrder}  ${"%.2f".format(it.price * it.quantity)}") }
        // The total printed is the order's stored totalAmount, not a sum of the printed lines.
        bill.appendLine("\nTOTAL: ${"%.2f".format(orderWithItems.order.totalAmount)}")
        bill.appendLine("================================\n\n\n")
        printerService.printReceipt(address, bill.toString())
    }

    fun releaseTable(table: TableEntity) {
        viewModelScope.launch {
            try {
                apiClient.releaseTable(restaurantId, table.id)
                tableRepository.refreshTables(restaurantId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not release the table: ${e.message}") }
            }
        }
    }

    fun deleteTable(table: TableEntity) {
        viewModelScope.launch {
            try {
                // Only the repository is called here; this method triggers no table refresh
                // afterwards.
                tableRepository.deleteTable(table)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not delete the table: ${e.message}") }
            }
        }
    }

    /** The address guests open (or scan) to order at this table. */
    fun tableUrl(table: TableEntity): String =
        "${AppConfig.API_PROTOCOL}://${AppConfig.API_HOST}/menu/$restaurantId/table/${table.uniqueIdentifier}/"

    fun copyTableUrl(table: TableEntity) {
        copyToClipboard(tableUrl(table))
    }

    /**
     * The desktop has no share sheet, so the invitation text with the link goes to the clipboard,
     * ready to paste into any message.
     */
    fun shareTableUrl(table: TableEntity) {
        viewModelScope.launch {
            // A failed name lookup falls back to an empty name, and the text is copied anyway.
            val restaurantName = runCatching { restaurantRepository.getRestaurantName(restaurantId) }.getOrDefault("")
            copyToClipboard("Order at $restaurantName, ${table.name}: ${tableUrl(table)}")
        }
    }

    private fun copyToClipboard(text: String) {
        // On a headless display the copy is not attempted and the error field is set instead.
        if (GraphicsEnvironment.isHeadless()) {
            _uiState.update { it.copy(error = "No clipboard on this display.") }
            return
        }
        Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
    }

    /**
     * Asks where to save, then writes a one-page PDF with the table's name and its QR code.
     */
    fun downloadTableQrPdf(table: TableEntity) {
        // Headless displays return at once, with no error shown.
        if (GraphicsEnvironment.isHeadless()) return
        viewModelScope.launch {
            val target = withContext(Dispatchers.Main) {
                val dialog = FileDialog(null as Frame?, "Save Table QR", FileDialog.SAVE)
                // Every character outside A–Z, a–z and 0–9 becomes an underscore, so "Table 4/B"
                // suggests table_Table_4_B_qr.pdf.
                dialog.file = "table_${table.name.replace(Regex("[^A-Za-z0-9]"), "_")}_qr.pdf"
                dialog.isVisible = true
                if (dialog.directory != null && dialog.file != null) File(dialog.directory, dialog.file) else null
            } ?: return@launch
            try {
                val restaurantName = runCatching { restaurantRepository.getRestaurantName(restaurantId) }.getOrDefault("")
                // The PDF is written on the IO dispatcher, and any exception it throws becomes the
                // error message below.
                withContext(Dispatchers.IO) { writeTableQrPdf(table, restaurantName, target) }
            } catch (e: Exception) {
                _uiState.update { it.copy(error = "Could not save the QR PDF: ${e.message}") }
            }
        }
    }

    internal fun writeTableQrPdf(table: TableEntity, restaurantName: String, target: File) {
        // The QR matrix is 400 by 400 modules wide, encoding the same link as tableUrl.
        val matrix = QRCodeWriter().encode(tableUrl(table), BarcodeFormat.QR_CODE, 400, 400)
        PDDocument().use { document ->
            val page = PDPage(PDRectangle.A4)
            document.addPage(page)
            val image = LosslessFactory.createFromImage(document, MatrixToImageWriter.toBufferedImage(matrix))
            PDPageContentStream(document, page).use { content ->
                content.beginText()
                // Standard 14 fonts encode a limited character set, and showText throws for
                // characters they lack; downloadTableQrPdf turns that into its error message.
                content.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 24f)
                content.newLineAtOffset(72f, 760f)
                content.showText("$restaurantName - ${table.name}")
                content.endText()
                // The A4 page is about 595 points wide, so a 400-point image at x 97 sits near the
                // centre, (595 − 400) / 2 ≈ 97. It spans y 300 to 700, between the title at 760
                // and the caption at 270.
                content.drawImage(image, 97f, 300f, 400f, 400f)
                content.beginText()
                content.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 12f)
                content.newLineAtOffset(72f, 270f)
                content.showText("Scan to see the menu and order")
                content.endText()
            }
            // Saving comes after the content stream's use block has closed it, which PDFBox needs
            // before the page is written out.
            document.save(target)
        }
    }

    /**
     * Loads the table's completed orders, newest first, for the expanded card and the history
     * dialog.
     */
    fun onTableCardExpanded(tableName: String) {
        viewModelScope.launch {
            val history = mutableListOf<OrderWithItems>()
            // Walks back through time, from the latest completed order to each earlier one before
            // its createdAt, stopping at 20 entries or when none is left.
            var next = orderDao.getLatestCompletedOrderForTable(tableName)
            while (next != null && history.size < 20) {
                history.add(next)
                next = orderDao.getPreviousOrderForTable(tableName, next.order.createdAt)
            }
            // The list replaces any earlier entry for this table name and leaves other tables'
            // histories as they were.
            _uiState.update { it.copy(historyOrders = it.historyOrders + (tableName to history)) }
        }
    }
}
