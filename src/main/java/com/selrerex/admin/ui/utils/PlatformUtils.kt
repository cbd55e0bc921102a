/*
 * Lets the user pick where to save a sales report, then downloads it from the backend without
 * blocking the UI. triggerReportDownload shows a save dialog on the Swing event thread and passes
 * the chosen file to downloadReportFile on an IO coroutine. The outcome goes back to the event
 * thread as a message dialog: success, a non-2xx status, or an exception. downloadReportFile
 * builds the request from AppConfig.BASE_URL, adds the TokenManager token when one exists, and
 * streams the body into the file.
 */
package com.selrerex.admin.ui.utils

import com.selrerex.admin.config.AppConfig
import com.selrerex.admin.data.TokenManager
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun triggerReportDownload(restaurantId: String, startDate: String, endDate: String, format: String) {
    // Only "pdf", in any case, picks the pdf extension; "PDF" gives pdf and "csv" gives xlsx. The
    // format string itself still goes to the server unchanged.
    val extension = if (format.lowercase() == "pdf") "pdf" else "xlsx"
    val defaultFileName = "sales_report_${startDate}_to_${endDate}.$extension"

    SwingUtilities.invokeLater {
        val fileDialog = FileDialog(null as Frame?, "Save Report", FileDialog.SAVE)
        fileDialog.file = defaultFileName
        // The save dialog is modal, so this call returns only after the user confirms or cancels.
        fileDialog.isVisible = true

        val directory = fileDialog.directory
        val fileName = fileDialog.file

        // Cancelling leaves directory and file null, so nothing is downloaded and no message
        // appears.
        if (directory != null && fileName != null) {
            val targetFile = File(directory, fileName)
            // Each call creates its own scope, so the network call and the file writing run off
            // the event thread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val responseCode = downloadReportFile(restaurantId, startDate, endDate, format, targetFile)
                    if (responseCode in 200..299) {
                        // Dialogs are Swing components, so every result dialog is posted back to
                        // the event thread.
                        SwingUtilities.invokeLater {
                            JOptionPane.showMessageDialog(
                                null,
                                "Report downloaded successfully!\nSaved to: ${targetFile.absolutePath}",
                                "Download Complete",
                                JOptionPane.INFORMATION_MESSAGE
                            )
                        }
                    } else {
                        SwingUtilities.invokeLater {
                            JOptionPane.showMessageDialog(
                                null,
                                "Download failed. The server returned code: $responseCode",
                                "Download Error",
                                JOptionPane.ERROR_MESSAGE
                            )
                        }
                    }
                } catch (e: Exception) {
                    SwingUtilities.invokeLater {
                        JOptionPane.showMessageDialog(
                            null,
                            "An error occurred while downloading the report:\n${e.message}",
                            "Download Error",
                            JOptionPane.ERROR_MESSAGE
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fetches the report from the backend into targetFile and returns the HTTP status code; only a 2xx
 * response creates the file.
 */
internal fun downloadReportFile(restaurantId: String, startDate: String, endDate: String, format: String, targetFile: File): Int {
    // BASE_URL is joined directly to "restaurants/", so it must end with a slash. The query values
    // are inserted as given.
    val urlString = "${AppConfig.BASE_URL}restaurants/$restaurantId/reports/sales/download/?start_date=$startDate&end_date=$endDate&file_format=$format"
    val url = URL(urlString)
    val connection = url.openConnection() as HttpURLConnection
    connection.requestMethod = "GET"

    // With no token, the request goes without an Authorization header. A token "abc" becomes
    // "Bearer abc", while "bearer abc" is kept as is.
    TokenManager.getToken()?.let { token ->
        val headerValue = if (token.startsWith("Bearer ", ignoreCase = true)) token else "Bearer $token"
        connection.setRequestProperty("Authorization", headerValue)
    }

    // The connection is released whatever the answer, an error status or a failure included.
    try {
        connection.connect()

        if (connection.responseCode in 200..299) {
            connection.inputStream.use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        }
        // HttpURLConnection caches the status, so reading it again does not send a second request.
        return connection.responseCode
    } finally {
        connection.disconnect()
    }
}
