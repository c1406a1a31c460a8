/*
 * Draws a rounded text pill with optional leading content, picking foreground, fill and border
 * colours from the selection state and tone. The chosen colours feed a modifier chain that clips,
 * fills, optionally outlines and optionally makes the chip clickable, then pads the Row holding
 * the leading content and label.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke

import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/**
 * Small status / filter pill. Clickable when [onClick] is supplied —
 * call sites that don't pass onClick get a non-interactive chip.
 */
@Composable
fun MeenChip(
    text: String = "",
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
    tone: MeenChipTone = MeenChipTone.Neutral,
    leading: (@Composable () -> Unit)? = null,
    /** Another name some screens use for [text]. */
    label: String = text,
) {
    // Branch order matters: selection is checked before tone, so a selected Gold chip gets a gold
    // fill, and a selected chip of any other tone, including Danger, gets the same purple fill.
    // Unselected chips have a transparent fill and a coloured outline.
    val (fg, bg, border) = when {
        selected && tone == MeenChipTone.Gold -> Triple(
            MeenColors.fgInverse, meenExtras.gold, Color.Transparent
        )
        selected -> Triple(
            MeenColors.fgInverse, MeenColors.purple200, Color.Transparent
        )
        tone == MeenChipTone.Gold -> Triple(
            meenExtras.gold, Color.Transparent, meenExtras.gold
        )
        tone == MeenChipTone.Danger -> Triple(
            MaterialTheme.colorScheme.error, Color.Transparent, MaterialTheme.colorScheme.error
        )
        tone == MeenChipTone.Purple -> Triple(
            MeenColors.purple200, Color.Transparent, MeenColors.borderStrong
        )
        else -> Triple(
            MeenColors.fg2, Color.Transparent, MeenColors.borderSoft
        )
    }

    // Clipping comes before background and clickable, so the fill and the press ripple follow the
    // pill shape. Padding comes last, so it sits inside the border and the tap area.
    val base = modifier
        .heightIn(min = 32.dp)
        .clip(MeenRadii.full)
        .background(bg)
        .let { if (border == Color.Transparent) it else it.border(BorderStroke(1.dp, border), MeenRadii.full) }
        .let {
            // Only chips given onClick become focusable buttons for accessibility. Other chips
            // stay plain display elements.
            if (onClick != null) it.clickable(role = Role.Button, onClick = onClick)
            else it
        }
        .padding(horizontal = MeenSpacing.s3, vertical = MeenSpacing.s1)

    Row(
        modifier = base,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1),
    ) {
        leading?.invoke()
        // The label is shown, not text. Label defaults to text, so either parameter works, and if
        // both are passed, label wins.
        Text(text = label, style = MeenType.labelMd.copy(color = fg))
    }
}
