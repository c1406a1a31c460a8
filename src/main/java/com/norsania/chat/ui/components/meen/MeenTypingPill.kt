/*
 * Draws a rounded pill of three small dots that brighten one after another in an endless loop. One
 * infinite transition drives a shared phase. Each dot takes its opacity from how far that phase
 * has passed the dot's index, so the dots fill in left to right and all drop back when the cycle
 * restarts.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenMotion
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing

/**
 * Three-dot typing indicator.
 */
@Composable
fun MeenTypingPill(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "meen-typing")
    // The phase spans one unit per dot, so each dot gets a third of the MeenMotion.Slower duration
    // to fade in.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(
            animation = tween(MeenMotion.Slower, easing = MeenMotion.easeInOut),
        ),
        label = "meen-typing-phase",
    )
    Row(
        modifier = modifier
            .clip(MeenRadii.full)
            .background(MeenColors.surface2)
            .padding(horizontal = MeenSpacing.s3, vertical = MeenSpacing.s2),
        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(3) { i ->
            val t = (phase - i).coerceIn(0f, 1f)
            // Opacity runs from 0.25 to 1. At phase 1.5 the dots read 1, 0.625 and 0.25, because
            // dot 1 gets t = 0.5 and dot 2 is still clamped to 0.
            val alpha = 0.25f + 0.75f * t
            Box(
                Modifier
                    .size(6.dp)
                    .alpha(alpha)
                    .clip(MeenRadii.full)
                    .background(MeenColors.fg2),
            )
        }
    }
}
