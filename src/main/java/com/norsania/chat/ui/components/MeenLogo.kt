/*
 * Draws an animated emblem on a Compose canvas, redrawn each frame from two animated floats of one
 * shared infinite transition. Spin rotates the rings and carries the motes round, while pulse
 * scales a single base radius that every layer is sized from, so all layers grow and shrink
 * together. Layers are painted back to front: outer glow, five rings, fourteen motes, dark core,
 * then a "?" glyph drawn with an Android Paint on the native canvas, so later layers cover earlier
 * ones.
 */
package com.norsania.chat.ui.components

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.theme.meenDeepPurple
import com.norsania.chat.ui.theme.meenGold
import com.norsania.chat.ui.theme.meenIndigo
import com.norsania.chat.ui.theme.meenVoid
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * An animated logo: a pulsing orb with rotating gradient rings,
 * orbiting motes and a glowing "?" glyph.
 */
@Composable
fun MeenLogo(
    modifier: Modifier = Modifier,
    size: Dp = 180.dp,
) {
    // Both animated values come from this one transition, so they start together and keep running
    // while the composable stays in composition.
    val transition = rememberInfiniteTransition(label = "meen_logo")

    // Restart jumps from 360 back to 0, which shows no jump because both angles give the same
    // rotation.
    val spin by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 18000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "rot",
    )

    // Reverse runs up to 1.06 and back down to 0.92, so the scale never snaps between its ends.
    val pulse by transition.animateFloat(
        initialValue = 0.92f,
        targetValue = 1.06f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2600, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulse",
    )

    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        // The size parameter in Dp shadows the draw scope's pixel size, so the block reads
        // this.size to get pixels.
        Canvas(modifier = Modifier.size(size)) {
            val w = this.size.width
            val h = this.size.height
            val cx = w / 2f
            val cy = h / 2f
            // Using the smaller side keeps the shape inside a non-square canvas; for example 540
            // px gives 540 / 2 * 0.82 = 221.4, which pulse moves between about 203.7 and 234.7.
            val radius = w.coerceAtMost(h) / 2f * 0.82f * pulse

            // Soft outer glow
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        meenIndigo.copy(alpha = 0.55f),
                        meenDeepPurple.copy(alpha = 0.25f),
                        Color.Transparent,
                    ),
                    center = Offset(cx, cy),
                    radius = radius * 1.35f,
                ),
                radius = radius * 1.35f,
                center = Offset(cx, cy),
            )

            // Rotating gradient rings
            val ringCount = 5
            // Each ring is offset 23 degrees from the previous one so that the bright parts of
            // their gradients do not line up.
            for (i in 0 until ringCount) {
                // With five rings t is 0, 0.25, 0.5, 0.75 and 1, so radii step from 0.86 to 0.98
                // of radius, alpha falls from 0.45 to 0.10 and stroke widens from 2.2 to 4.4 px.
                val t = i / (ringCount - 1f)
                val r = radius * (0.86f + t * 0.12f)
                val ringAlpha = 0.35f * (1f - t) + 0.10f
                val sweepStroke = 2.2f + t * 2.2f

                // The sweep gradient is fixed to the canvas, so the ring is turned with it.
                rotate(spin + i * 23f) { drawArc(
                    brush = Brush.sweepGradient(
                        colors = listOf(
                            meenIndigo.copy(alpha = ringAlpha * 0.3f),
                            meenIndigo.copy(alpha = ringAlpha),
                            meenDeepPurple.copy(alpha = ringAlpha * 0.8f),
                            meenIndigo.copy(alpha = ringAlpha),
                            meenIndigo.copy(alpha = ringAlpha * 0.3f),
                        ),
                        center = Offset(cx, cy),
                    ),
                    startAngle = 0f,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = Offset(cx - r, cy - r),
                    size = Size(r * 2f, r * 2f),
                    style = Stroke(width = sweepStroke),
                ) }
            }

            // Orbiting motes
            val moteCount = 14
            for (i in 0 until moteCount) {
                // Motes sit 360 / 14 ≈ 25.7 degrees apart and turn at 0.6 of spin, slower than the
                // rings; the angle is converted to radians for cos and sin.
                val angle = (i * (360f / moteCount) + spin * 0.6f) * (PI / 180.0)
                // i % 3 cycles 0, 1, 2, giving orbit factors 0.90, 0.94 and 0.98 with dot radii
                // 2.2, 3.2 and 4.2 px, so larger motes ride farther out.
                val pr = radius * (0.9f + 0.04f * (i % 3))
                val px = cx + cos(angle).toFloat() * pr
                val py = cy + sin(angle).toFloat() * pr
                drawCircle(
                    color = meenIndigo.copy(alpha = 0.55f),
                    radius = 2.2f + (i % 3),
                    center = Offset(px, py),
                )
            }

            // Core sphere
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF14101C),
                        meenVoid,
                    ),
                    center = Offset(cx, cy),
                    radius = radius * 0.78f,
                ),
                radius = radius * 0.78f,
                center = Offset(cx, cy),
            )

            // Glowing "?" glyph
            val paint = Paint().apply {
                color = meenGold.toArgb()
                // Text size and shadow radius scale with width, so the glyph and its glow keep
                // their proportions at any logo size.
                textSize = w * 0.55f
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
                typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD)
                // Zero x and y offsets centre the shadow under the glyph, so it reads as a glow
                // rather than a drop shadow.
                setShadowLayer(
                    w * 0.06f,
                    0f,
                    0f,
                    meenGold.copy(alpha = 0.55f).toArgb(),
                )
            }
            val fm = paint.fontMetrics
            // Ascent is negative and descent positive, so their mean is the glyph centre relative
            // to the baseline; with ascent −100 and descent 25 the baseline is cy + 37.5.
            val baseline = cy - (fm.ascent + fm.descent) / 2f
            // Drawn last so the glyph sits on top of the core sphere.
            drawContext.canvas.nativeCanvas.drawText("?", cx, baseline, paint)
        }
    }
}
