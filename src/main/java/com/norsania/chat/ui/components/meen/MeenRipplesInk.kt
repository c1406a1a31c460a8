/*
 * Draws the MEEN logo as a fixed 116dp circular image over a full-size canvas that paints the
 * motion layer behind it. One infinite transition drives every animated value: three ripple
 * progress values, a breathing scale for the logo and an orbit angle for the motes. The canvas
 * reads those values each frame and draws, in order, an ink glow, three fading ring strokes and
 * seven orbiting dots. When reduced motion is set, the canvas draws only a static glow and the
 * logo keeps scale 1.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.norsania.chat.R
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.meenExtras
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random
import kotlin.ranges.coerceIn

/**
 * "Ripples + ink" version of the MEEN logo.
 *
 * Three thin strokes emanate outward; their alpha fades linearly as they
 * expand. Behind the logo a radial gradient acts like ink dropping onto a
 * wet page. Floating ink motes orbit the logo, tinted purple-400 with a few
 * gold sparks. With reduced motion only a static glow is drawn behind the
 * logo.
 */
@Composable
fun MeenRipplesInk(
    modifier: Modifier = Modifier,
    reducedMotion: Boolean = false,
) {
    // A single transition, so all ripples, the mote orbit and the breathing scale share one clock.
    val transition = rememberInfiniteTransition(label = "ripples")
    val p1 by transition.animateFloat(0f, 1f, infiniteRepeatable(tween(3400, easing = LinearEasing)), label = "r1")
    // delayMillis is part of each repeat, so p2 holds at 0 for 1130 ms before every 3400 ms sweep,
    // and p3 holds for 2260 ms.
    val p2 by transition.animateFloat(0f, 1f, infiniteRepeatable(tween(3400, delayMillis = 1130, easing = LinearEasing)), label = "r2")
    val p3 by transition.animateFloat(0f, 1f, infiniteRepeatable(tween(3400, delayMillis = 2260, easing = LinearEasing)), label = "r3")
    // Reverse swings the logo scale between 0.92 and 1.08 and back, taking 2200 ms each way.
    val breathe by transition.animateFloat(0.92f, 1.08f, infiniteRepeatable(tween(2200), RepeatMode.Reverse), label = "breathe")

    // remember keeps the mote list across recompositions. Without it the motes would be rebuilt on
    // every frame that reads moteT.
    val motes = remember {
        // The fixed seed gives the same mote layout every time the composable enters composition.
        val rng = Random(7)
        // gold is true at indices 0, 3 and 6, which gives three gold motes and four purple ones.
        // radiusFraction falls in [0.32, 0.72) and speed in [0.4, 1.6).
        List(7) {
            InkMote(
                angle = rng.nextFloat() * 360f,
                radiusFraction = 0.32f + rng.nextFloat() * 0.4f,
                size = 3f,
                gold = (it % 3) == 0,
                speed = 0.4f + rng.nextFloat() * 1.2f,
                phase = rng.nextFloat() * 360f,
            )
        }
    }
    // The orbit angle in degrees, from 0 to 360 over one cycle. Each mote scales it by its own
    // speed.
    val moteT by transition.animateFloat(0f, 360f, infiniteRepeatable(tween(if (reducedMotion) 12_000 else 8_000, easing = LinearEasing)), label = "motesT")

    val purple = MeenColors.purple400
    val accentGold = meenExtras.gold
    val purpleGlow = meenExtras.purpleGlow

    Box(modifier, contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            val cx = size.width / 2f
            val cy = size.height / 2f
            // The largest radius that fits inside the canvas; ripples and motes are sized from it.
            val maxR = size.minDimension / 2f

            // Ink-drop radial gradient behind the logo
            if (!reducedMotion) {
                // The glow radius is 0.8 × 116dp = 92.8dp, tied to the logo size rather than the
                // canvas, so it reaches past the logo's 58dp edge.
                drawCircle(
                    brush = Brush.radialGradient(
                        listOf(purpleGlow.copy(alpha = 0.55f), Color.Transparent),
                        center = Offset(cx, cy), radius = 116.dp.toPx() * 0.8f,
                    ),
                    radius = 116.dp.toPx() * 0.8f,
                    center = Offset(cx, cy),
                )
                // Ripples
                fun ripple(p: Float) {
                    // Maps progress 0..1 onto 0.4..1.9.
                    val eased = 0.4f + p * 1.5f
                    // Worked example: at p = 0, r = 0.2 × maxR; at p = 1, r = 0.95 × maxR, so each
                    // ring stays inside the canvas.
                    val r = maxR * eased * 0.5f
                    // Alpha falls linearly from 0.55 at p = 0 to 0 at p = 1, so a ring fades out
                    // as it reaches full size.
                    val alpha = (1f - p) * 0.55f
                    drawCircle(
                        color = purple.copy(alpha = alpha.coerceIn(0f, 0.55f)),
                        radius = r,
                        center = Offset(cx, cy),
                        style = Stroke(width = 1.dp.toPx()),
                    )
                }
                ripple(p1); ripple(p2); ripple(p3)

                // Motes
                for (m in motes) {
                    // Worked example: angle 10°, speed 1, phase 20° and moteT 90° place the mote
                    // at 120° on its orbit.
                    val rad = Math.toRadians(((m.angle + moteT * m.speed + m.phase).toDouble()))
                    val rr = maxR * m.radiusFraction
                    // Standard polar-to-screen conversion around the canvas centre; rr sets each
                    // mote's own orbit radius.
                    val x = cx + (cos(rad) * rr).toFloat()
                    val y = cy + (sin(rad) * rr).toFloat()
                    drawCircle(
                        color = (if (m.gold) accentGold else purple).copy(alpha = 0.7f),
                        radius = m.size.dp.toPx(),
                        center = Offset(x, y),
                    )
                }
            } else {
                // Static purple glow (reduced-motion)
                drawCircle(
                    color = purpleGlow.copy(alpha = 0.35f),
                    radius = maxR * 0.55f,
                    center = Offset(cx, cy),
                )
            }
        }

        // The MEEN logo
        Image(
            painter = painterResource(R.drawable.meen_logo_circle),
            contentDescription = null,
            modifier = Modifier
                .size(116.dp)
                .clip(CircleShape)
                .graphicsLayer { val s = if (reducedMotion) 1f else breathe; scaleX = s; scaleY = s; alpha = 0.95f },
        )
    }
}
