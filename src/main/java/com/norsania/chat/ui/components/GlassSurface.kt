/*
 * Draws a translucent, thinly outlined panel: a Material3 Surface using the theme's large shape, a
 * mostly opaque fill based on surfaceContainerHigh, and a faint white border. Callers pass
 * Box-scoped content, which sits at the top start unless they align it.
 */
package com.norsania.chat.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.theme.surfaceContainerHigh

@Composable
fun GlassSurface(
    modifier: Modifier = Modifier,
    glassColor: Color = surfaceContainerHigh.copy(alpha = 0.85f),
    borderColor: Color = Color.White.copy(alpha = 0.08f),
    borderWidth: Dp = 0.5.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // Wrapping the content in a Box supplies the BoxScope receiver that the content lambda needs,
    // so children can use Box alignment. Unaligned children land at the top start.
    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.large,
        color = glassColor,
        tonalElevation = 0.dp,
        border = BorderStroke(borderWidth, borderColor),
        content = { Box(contentAlignment = Alignment.TopStart, content = content) }
    )
}
