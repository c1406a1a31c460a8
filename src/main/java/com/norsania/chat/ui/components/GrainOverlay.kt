/*
 * Paints a faint speckle texture over its whole area. A list of random dot positions and
 * brightness factors is built once, and each draw scales it to the current canvas size as tiny
 * white circles.
 */
package com.norsania.chat.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import kotlin.random.Random

@Composable
fun GrainOverlay(
    modifier: Modifier = Modifier,
    opacity: Float = 0.015f,
    density: Int = 800
) {
    // remember has no keys, so the list is not rebuilt if density changes later.
    val points = remember {
        // Fixed seed so the grain pattern is the same every time
        val random = Random(42)
        List(density) {
            // Positions are fractions in [0, 1). Brightness falls in [0.6, 1.0), so the default
            // opacity gives alphas from 0.009 to 0.015.
            Triple(random.nextFloat(), random.nextFloat(), random.nextFloat() * 0.4f + 0.6f)
        }
    }
    // Fractional positions make the pattern stretch with the canvas instead of tiling.
    Canvas(modifier = modifier.fillMaxSize(), onDraw = {
        points.forEach { (fx, fy, brightness) ->
            drawCircle(
                color = Color.White.copy(alpha = opacity * brightness),
                radius = 0.5f,
                center = Offset(size.width * fx, size.height * fy)
            )
        }
    })
}
