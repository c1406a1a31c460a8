/*
 * Encodes a string into a QR bit matrix with ZXing and paints it as square cells on a Compose
 * Canvas inside a clipped, padded box. The matrix is cached per content value across
 * recompositions, and each draw scales the cells to fit the canvas and centers any leftover space.
 */
package com.norsania.chat.ui.feature.whisper

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import kotlin.math.min

/**
 * On-device QR renderer. The pixel grid is derived purely from [content] and
 * is encoded with ERROR_CORRECTION_LEVEL=M over a 256x256 matrix in UTF-8.
 * Nothing is drawn when encoding fails.
 *
 * @param content the payload to encode.
 * @param foreground cell color.
 * @param background color of the rounded surface behind the code.
 */
@Composable
fun MeenQrCode(
    content: String,
    modifier: Modifier = Modifier,
    size: Dp = 220.dp,
    foreground: Color = MeenColors.ghost,
    background: Color = MeenColors.surface3,
) {
    // Keyed only on content, so changing colors or size redraws without re-encoding.
    val matrix = remember(content) {
        // Any exception from encode, such as a payload too large for level M, becomes null, and
        // the box then shows only its background.
        runCatching {
            QRCodeWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                256,
                256,
                mapOf(
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                    EncodeHintType.MARGIN to 1,
                    EncodeHintType.CHARACTER_SET to "UTF-8",
                ),
            )
        }.getOrNull()
    }

    Box(
        modifier = modifier
            .size(size)
            .clip(MeenRadii.lg)
            .background(background)
            .padding(8.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (matrix != null) {
            // Shrinks by 16dp to match the 8dp padding on each side, so the default 220dp leaves a
            // 204dp square canvas.
            Canvas(Modifier.size(size - 16.dp)) {
                val w = matrix.width
                val h = matrix.height
                // Takes the smaller ratio so cells stay square and the whole matrix fits. For
                // example, a 300x256 px canvas over a 256-wide matrix gives cell 1 and originX 22.
                val cell = min(this.size.width / w, this.size.height / h)
                val originX = (this.size.width - w * cell) / 2f
                val originY = (this.size.height - h * cell) / 2f
                for (y in 0 until h) {
                    for (x in 0 until w) {
                        // BitMatrix is indexed column first. Set bits are drawn in foreground, and
                        // unset bits let the background show through.
                        if (matrix[x, y]) {
                            drawRect(
                                color = foreground,
                                topLeft = Offset(originX + x * cell, originY + y * cell),
                                size = Size(cell, cell),
                            )
                        }
                    }
                }
            }
        }
    }
}
