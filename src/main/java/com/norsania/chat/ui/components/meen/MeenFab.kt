package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenElevation
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/**
 * MeenFab — pill-shaped button with a glow in the colour of its tone.
 * Row padding(horizontal=s5, vertical=s3), gap s2.
 * The content description joins the Arabic and English texts.
 */
@Composable
fun MeenFab(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    label: String? = null,
    tone: MeenFabTone = MeenFabTone.Purple,
    contentDescriptionAr: String = "",
    contentDescriptionEn: String = "",
    /** An icon id drawn in the label colour when no [icon] slot is given. */
    glyph: Int? = null,
    /** Hunt draws the FAB in the gold tone. */
    mode: MeenFabMode? = null,
    /** When non-null, the whole content description instead of the Arabic · English pair. */
    accessibilityLabel: String? = null,
) {
    val (bg, fg, glow) = when (if (mode == MeenFabMode.Hunt) MeenFabTone.Gold else tone) {
        MeenFabTone.Purple -> Triple(MeenColors.purple500, MeenColors.fgInverse, meenExtras.purpleGlow)
        MeenFabTone.Gold -> Triple(meenExtras.gold, MeenColors.fgInverse, meenExtras.goldGlow)
    }

    val shape = MeenRadii.full

    // Order matters: shadow precedes clip so the glow draws outside the pill rather than being cut
    // off. Clip precedes background and clickable so the fill and ripple stay pill-shaped. Padding
    // follows clickable so taps on the padding count too. The minimum sizes keep a TapCta-sized
    // target even with no icon or label.
    val finalModifier = modifier
        .heightIn(min = MeenSpacing.TapCta)
        .defaultMinSize(minWidth = MeenSpacing.TapCta)
        .shadow(
            elevation = MeenElevation.e3,
            shape = shape,
            ambientColor = glow,
            spotColor = glow,
        )
        .clip(shape)
        .background(bg)
        .clickable(role = Role.Button, onClick = onClick)
        .padding(horizontal = MeenSpacing.s5, vertical = MeenSpacing.s3)
        .semantics {
            // Screen readers get one string, e.g. "A · B" for the texts "A" and "B".
            this.contentDescription = accessibilityLabel ?: "$contentDescriptionAr · $contentDescriptionEn"
        }

    Row(
        modifier = finalModifier,
        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label and a glyph get the fg colour; an icon slot keeps whatever colour it sets
        // itself.
        if (icon != null) icon() else if (glyph != null) MeenIcon(glyph, tint = fg)
        label?.let { lbl ->
            Text(
                text = lbl,
                style = MeenType.labelLg.copy(color = fg),
            )
        }
    }
}
