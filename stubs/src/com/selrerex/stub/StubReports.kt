// Stand-in for the restaurant backend server (which can't be had here): the sales report files
// it sends for download, a real PDF (PDFBox) or XLSX (Apache POI) built from the orders.
package com.selrerex.stub

import java.io.ByteArrayOutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.poi.xssf.usermodel.XSSFWorkbook

class ReportRow(val createdAt: String, val token: Int?, val orderType: String, val table: String?, val total: Double)

fun salesReportPdf(restaurant: String, start: String, end: String, rows: List<ReportRow>): ByteArray {
    val out = ByteArrayOutputStream()
    PDDocument().use { document ->
        val font = PDType1Font(Standard14Fonts.FontName.HELVETICA)
        val bold = PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD)
        var page = PDPage(PDRectangle.A4).also { document.addPage(it) }
        var content = PDPageContentStream(document, page)
        var y = 790f
        fun line(text: String, size: Float = 10f, f: PDType1Font = font) {
            if (y < 50f) {
                content.close()
                page = PDPage(PDRectangle.A4).also { document.addPage(it) }
                content = PDPageContentStream(document, page)
                y = 790f
            }
            content.beginText(); content.setFont(f, size); content.newLineAtOffset(50f, y); content.showText(text); content.endText()
            y -= size + 6f
        }
        line("Sales report - ${restaurant.filter { it.code in 32..126 }}", 16f, bold)
        line("$start to $end")
        line("Orders: ${rows.size}    Total sales: ${money(rows.sumOf { it.total })}", 12f, bold)
        y -= 8f
        line("Date and time           Token   Type         Table      Amount", 10f, bold)
        rows.forEach { r ->
            line("${r.createdAt.take(19).replace('T', ' ')}   ${(r.token?.toString() ?: "-").padEnd(6)}  ${r.orderType.take(11).padEnd(11)}  ${(r.table ?: "-").take(9).padEnd(9)}  ${money(r.total)}")
        }
        content.close()
        document.save(out)
    }
    return out.toByteArray()
}

fun salesReportXlsx(restaurant: String, start: String, end: String, rows: List<ReportRow>): ByteArray {
    val out = ByteArrayOutputStream()
    XSSFWorkbook().use { workbook ->
        val sheet = workbook.createSheet("Sales")
        sheet.createRow(0).createCell(0).setCellValue("Sales report - $restaurant ($start to $end)")
        val header = sheet.createRow(2)
        listOf("Created at", "Token", "Order type", "Table", "Amount").forEachIndexed { i, name -> header.createCell(i).setCellValue(name) }
        rows.forEachIndexed { index, r ->
            val row = sheet.createRow(3 + index)
            row.createCell(0).setCellValue(r.createdAt)
            r.token?.let { row.createCell(1).setCellValue(it.toDouble()) }
            row.createCell(2).setCellValue(r.orderType)
            row.createCell(3).setCellValue(r.table ?: "")
            row.createCell(4).setCellValue(r.total)
        }
        val totalRow = sheet.createRow(4 + rows.size)
        totalRow.createCell(3).setCellValue("Total")
        totalRow.createCell(4).setCellValue(rows.sumOf { it.total })
        workbook.write(out)
    }
    return out.toByteArray()
}
