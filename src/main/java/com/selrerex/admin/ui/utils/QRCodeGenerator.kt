package com.selrerex.admin.ui.utils

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeGenerator {

    /**
     * @param text Text جو QR code میں encode ہوگا
     * @param width QR code کی width
     * @param height QR code کی height
     * @return ImageBitmap, error ہونے پر null
     */
    fun generateQRCode(
        text: String,
        width: Int = 512,
        height: Int = 512
    ): ImageBitmap? {
        // Any encoding failure yields null instead of throwing, so callers must handle a missing
        // image.
        return try {
            val qrCodeWriter = QRCodeWriter()

            // width and height are the output size in pixels.
            val bitMatrix = qrCodeWriter.encode(
                text,
                BarcodeFormat.QR_CODE,
                width,
                height
            )

            // BitMatrix → BufferedImage → ImageBitmap
            val bufferedImage = MatrixToImageWriter.toBufferedImage(bitMatrix)
            bufferedImage.toComposeImageBitmap()

        } catch (e: Exception) {
            // The error is only printed to stdout.
            println("QR Error: ${e.message}")
            null
        }
    }
}
