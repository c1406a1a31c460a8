/*
 * Draws a 48×28 dp pill-shaped switch with a 24 dp thumb that slides between its two ends. The
 * switch keeps no state of its own: it shows the `checked` value the caller passes in, and a tap
 * sends the flipped value to `onChange`. The caller must then pass the new `checked` value back,
 * or the switch will not move.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenMotion
import com.norsania.chat.ui.theme.MeenRadii

/**
 * Later parameters default to earlier ones, so any of the alias names can be used. For example,
 * with label "A" and contentDescription "B", descAr becomes "A" and descEn becomes "B". With no
 * label, descAr falls back to contentDescription, which itself defaults to contentDescriptionAr.
 */
@Composable
fun MeenSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tone: MeenSwitchTone = MeenSwitchTone.Purple,
    contentDescriptionAr: String = "",
    contentDescriptionEn: String = "",
    // Other names the screens pass: onChange for onCheckedChange, descAr/descEn for the two
    // descriptions, contentDescription for the Arabic one; with a label, the label is the Arabic
    // description and contentDescription the English one.
    onChange: (Boolean) -> Unit = onCheckedChange,
    label: String? = null,
    contentDescription: String = contentDescriptionAr,
    descAr: String = label ?: contentDescription,
    descEn: String = if (label != null) contentDescription else contentDescriptionEn,
) {
    // The Gold tone only matters when checked; an unchecked switch uses surface3 for both tones.
    val trackBg: Color = when {
        checked && tone == MeenSwitchTone.Gold -> MeenColors.gold
        checked -> MeenColors.purple500
        else -> MeenColors.surface3
    }
    // With a 24 dp thumb, an offset of 2 dp leaves a 2 dp gap on the left. An offset of 22 dp puts
    // the thumb's right edge at 46 dp, leaving the same 2 dp gap inside the 48 dp track.
    val thumbOffset: Dp by animateDpAsState(
        targetValue = if (checked) 22.dp else 2.dp,
        animationSpec = tween(MeenMotion.Base, easing = MeenMotion.easeOut),
        label = "meen-switch"
    )

    // A disabled switch keeps its tone colour at 40% alpha, and toggleable ignores taps while
    // disabled. Screen readers hear both descriptions joined by a middle dot.
    Box(
        modifier = modifier
            .size(width = 48.dp, height = 28.dp)
            .clip(MeenRadii.full)
            .background(if (enabled) trackBg else trackBg.copy(alpha = 0.4f))
            .border(1.dp, MeenColors.borderSoft, MeenRadii.full)
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onChange,
            )
            .semantics { this.contentDescription = "$descAr · $descEn" },
        contentAlignment = Alignment.CenterStart,
    ) {
        // The thumb starts at the left edge because of CenterStart, and the animated offset moves
        // it from there.
        Box(
            modifier = Modifier
                .offset(x = thumbOffset, y = 0.dp)
                .size(24.dp)
                .clip(MeenRadii.full)
                .background(MeenColors.ghost)
        )
    }
}
