package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norsania.chat.R
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenElevation
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/** Empty state: logo illustration, centered title, optional subtitle and optional call to action. */
@Composable
public fun MeenEmptyState(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    cta: (@Composable () -> Unit)? = null,
    /** Another name some screens use for [subtitle]. */
    sub: String? = subtitle,
) {
    // Fills the width and pads by S8. Children are spaced S4 apart, and the spaced group is
    // centred vertically when the parent gives extra height.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(MeenSpacing.S8),
        verticalArrangement = Arrangement.spacedBy(MeenSpacing.S4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative 96dp logo with no content description. The shadow and the clip both use the
        // full-radius shape, so the purple glow follows the circular outline.
        Image(
            painter = painterResource(R.drawable.meen_logo_circle),
            contentDescription = null,
            modifier = Modifier
                .size(96.dp)
                .shadow(elevation = MeenElevation.e3, shape = MeenRadii.full,
                    ambientColor = meenExtras.purpleGlow, spotColor = meenExtras.purpleGlow)
                .clip(MeenRadii.full),
        )
        // The title is always shown, centred, in the primary foreground colour.
        Text(title, style = MeenType.titleMd.copy(color = MeenColors.fg1),
            textAlign = TextAlign.Center)
        // sub wins over subtitle: it defaults to subtitle, so a caller passing only subtitle still
        // gets it here, while passing both shows only sub.
        if (sub != null) {
            Text(sub, style = MeenType.bodyMd.copy(color = MeenColors.fg2),
                textAlign = TextAlign.Center)
        }
        // The call-to-action runs inside the Column, so it becomes one more centred child, S4
        // below the text.
        if (cta != null) cta()
    }
}
