/*
 * Draws a drawable resource as a Material Icon at a fixed size, 24 dp unless given. It tints the
 * icon and, for ids in MeenIcons.directional, mirrors it in right-to-left layouts. The colour
 * actually applied is tone, which defaults to tint, so callers may pass either; when both are
 * passed, tone wins.
 */
package com.norsania.chat.ui.icons

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import com.norsania.chat.ui.theme.MeenColors

/**
 * When the ambient content color is unspecified or fully transparent, the tint falls back to
 * MeenColors.fg1 so the icon stays visible.
 */
@Composable
fun MeenIcon(
    @DrawableRes icon: Int,
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
    tint: Color = LocalContentColor.current.let { if (it == Color.Unspecified || it.alpha == 0f) MeenColors.fg1 else it },
    /** Another name some screens use for [tint]. */
    tone: Color = tint,
) {
    // Mirroring needs a listed id and an RTL layout; scaleX -1 flips about the layer centre,
    // leaving size and placement unchanged.
    val mirror = MeenIcons.directional.contains(icon) &&
        LocalLayoutDirection.current == LayoutDirection.Rtl
    // The flip is chained after size, so it mirrors the already sized icon; icons that are not
    // mirrored get an empty Modifier, which leaves the caller's chain unchanged.
    Icon(
        painter = painterResource(icon),
        contentDescription = contentDescription,
        modifier = modifier
            .size(size)
            .then(if (mirror) Modifier.graphicsLayer(scaleX = -1f) else Modifier),
        tint = tone,
    )
}
