/*
 * Renders a full-width rounded banner row with a leading icon, a title with optional body text,
 * and an optional trailing action. The tone picks the accent colour, the icon, and whether the
 * tinted gold or the neutral surface and border are used. A built-in gold pill button appears when
 * both onAction and actionLabel are given; otherwise a caller-supplied action composable is drawn
 * if present.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIconSize
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

// ── Banner ────────────────────────────────────────────────────────────────────

@Composable
fun MeenBanner(
    title:       String,
    modifier:    Modifier = Modifier,
    body:        String? = null,
    tone:        MeenBannerTone = MeenBannerTone.Consent,
    onAction:    (() -> Unit)? = null,
    actionLabel: String? = null,
    action:      (@Composable () -> Unit)? = null,
) {
    val gold   = meenExtras.gold
    // Consent, Chaos and Warn share the gold surface; the other tones use the neutral surface.
    val isGold = tone == MeenBannerTone.Consent || tone == MeenBannerTone.Chaos || tone == MeenBannerTone.Warn

    // Info, Error and Success get their own accents; any tone not listed here falls back to gold,
    // so its title and icon match the gold surface.
    val accent = when (tone) {
        MeenBannerTone.Info    -> MeenColors.purple400
        MeenBannerTone.Error   -> MeenColors.danger
        MeenBannerTone.Success -> meenExtras.success
        else                   -> gold
    }
    // Only Chaos shows the flame icon; every other tone shows the image icon.
    val leadingIcon = if (tone == MeenBannerTone.Chaos) MeenIcons.flame else MeenIcons.image
    // On gold surfaces the fill uses gold at 10% opacity and the border uses 28%, so the outline
    // stands out from the fill.
    val bg     = if (isGold) gold.copy(alpha = .10f) else MeenColors.surface2
    val border = if (isGold) gold.copy(alpha = .28f) else MeenColors.borderSoft

    // Clip comes before background so the fill follows the rounded shape, and padding comes last
    // so the content sits inside the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(MeenRadii.md)
            .background(bg)
            .border(1.dp, border, MeenRadii.md)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        MeenIcon(leadingIcon, null, size = MeenIconSize.md, tint = accent)
        // Weight 1 gives the text column the remaining width, which pushes any action to the
        // trailing edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                title,
                style = MeenType.labelLg.copy(color = accent, fontSize = 13.5.sp),
            )
            if (body != null) Text(
                body,
                style = MeenType.bodySm.copy(color = MeenColors.fg2, fontSize = 12.5.sp),
            )
        }
        // The pill needs both the callback and the label; if either is null, action is used
        // instead, and if that is also null nothing follows the text. When the pill is shown,
        // action is ignored.
        if (onAction != null && actionLabel != null) {
            // The pill keeps a fixed 34dp height and centres its text inside it; clickable comes
            // after clip, so the touch area follows the pill shape.
            Box(
                modifier = Modifier
                    .height(34.dp)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .clip(MeenRadii.full)
                    .background(gold)
                    .clickable(onClick = onAction)
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The label uses the inverse foreground colour because the pill fill is solid gold
                // for every tone.
                Text(
                    actionLabel,
                    style = MeenType.labelLg.copy(color = MeenColors.fgInverse, fontSize = 13.sp, lineHeight = 16.sp),
                )
            }
        } else if (action != null) {
            action()
        }
    }
}
