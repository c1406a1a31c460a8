/*
 * Builds a card by chaining modifiers on one Box: full width, clipped to MeenCardShape, filled,
 * outlined with the same shape, optionally clickable, then padded by s4. The caller's modifier
 * comes first, so padding or size passed in applies outside the fill and border.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.theme.MeenCardShape
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing

/** Card: full-width `surface2` tile with a `borderSoft` hairline; clickable when [onClick] is set. */
@Composable
fun MeenCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Clip precedes background and clickable so fill and ripple follow the card shape.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clip(MeenCardShape)
            .background(MeenColors.surface2)
            .border(1.dp, MeenColors.borderSoft, MeenCardShape)
            .let { if (onClick != null) it.clickable(role = Role.Button, onClick = onClick) else it }
            .padding(MeenSpacing.s4),
    ) {
        // Content sits inside the s4 padding. Because padding follows clickable, taps on the
        // padding still reach onClick.
        content()
    }
}
