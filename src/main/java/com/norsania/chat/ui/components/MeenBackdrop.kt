/*
 * Paints a full-screen, animated background behind caller-supplied content. One infinite
 * transition produces two looping floats, drift and breathe. The Canvas reads them on each frame
 * to move and scale translucent gradient layers over a solid base colour. Layers are drawn back to
 * front, so each later shape tints the ones before it. The caller's content is placed last, so it
 * always sits above the backdrop.
 */
package com.norsania.chat.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.norsania.chat.ui.theme.meenDeepPurple
import com.norsania.chat.ui.theme.meenGold
import com.norsania.chat.ui.theme.meenIndigo
import com.norsania.chat.ui.theme.meenVoid

/**
 * Full-screen animated backdrop. Composed from layered
 * radial/linear gradients using the brand palette (void
 * black, deep purple, indigo, gold accent). The blobs drift
 * on a slow infinite loop and the indigo bloom breathes, so
 * the screen never feels static.
 *
 * Soft colour clouds are drawn as soft-edged radial gradients.
 */
@Composable
fun MeenBackdrop(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Both animations hang off this single transition, so they start together and run for as long
    // as this composable stays composed.
    val transition = rememberInfiniteTransition(label = "backdrop")
    // Reverse mode makes drift glide from 0 to 1 over 14 s and back again, so one full cycle takes
    // 28 s with no jump at the seam.
    val drift by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 14_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "drift",
    )
    // Breathe runs 0.85 to 1.05 on a 9 s leg that does not match drift's 14 s leg, so size and
    // position rarely line up the same way twice.
    val breathe by transition.animateFloat(
        initialValue = 0.85f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 9_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "breathe",
    )

    // The opaque meenVoid fill is the base under every layer, since all the gradient alphas below
    // are under 1.
    Box(modifier = modifier.fillMaxSize().background(meenVoid)) {
        // Drift and breathe are read only inside this draw block, so animation frames lead to
        // redrawing here.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Top-right deep purple wash, slowly drifting
            // sideways.
            val w = size.width
            // Centres use fractions of both w and h, but every radius scales with w alone.
            val h = size.height

            // Brush and circle share a centre and radius, so the gradient reaches Transparent
            // right at the circle's rim and leaves no hard edge. The centre sits 0.1h above the
            // top edge and slides from 0.8w to 0.88w.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        meenDeepPurple.copy(alpha = 0.28f),
                        Color.Transparent,
                    ),
                    center = Offset(w * (0.8f + drift * 0.08f), -h * 0.10f),
                    radius = w * 0.95f,
                ),
                radius = w * 0.95f,
                center = Offset(w * (0.8f + drift * 0.08f), -h * 0.10f),
            )

            // Mid-left indigo bloom, breathing size + position.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        meenIndigo.copy(alpha = 0.22f * breathe),
                        Color.Transparent,
                    ),
                    center = Offset(w * (0.25f + drift * 0.35f), h * 0.55f),
                    radius = w * 0.85f * breathe,
                ),
                radius = w * 0.85f * breathe,
                center = Offset(w * (0.25f + drift * 0.35f), h * 0.55f),
            )

            // Bottom purple/indigo gradient and indigo glow.
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.Transparent,
                        meenDeepPurple.copy(alpha = 0.18f),
                        meenIndigo.copy(alpha = 0.28f),
                    ),
                    startY = h * 0.55f,
                    endY = h,
                ),
            )

            // A centre at 1.02h puts this glow just below the bottom edge, so only its upper arc,
            // reaching 0.70w up, shows on screen.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        meenIndigo.copy(alpha = 0.32f),
                        Color.Transparent,
                    ),
                    center = Offset(w * 0.5f, h * 1.02f),
                    radius = w * 0.70f,
                ),
                radius = w * 0.70f,
                center = Offset(w * 0.5f, h * 1.02f),
            )

            // A faint gold wash up top-left. Subtle by design
            // (low alpha).
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(
                        meenGold.copy(alpha = 0.08f),
                        Color.Transparent,
                    ),
                    center = Offset(w * (0.10f - drift * 0.05f), h * 0.18f),
                    radius = w * 0.35f,
                ),
                radius = w * 0.35f,
                center = Offset(w * (0.10f - drift * 0.05f), h * 0.18f),
            )
        }
        // Content is composed after the Canvas in the same Box, so it draws over every gradient
        // layer.
        content()
    }
}
