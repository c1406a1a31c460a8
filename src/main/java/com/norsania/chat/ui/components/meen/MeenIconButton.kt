/*
 * A square box tapMin on each side, clipped with full rounding so it reads as a circle, clickable
 * as a button, with the icon centered.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing

/** Round icon-only button with a `tapMin` touch target. */
@Composable
fun MeenIconButton(
    icon: Int,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // size comes before clip and clickable, so the whole tapMin square is both the ripple area and
    // the touch target, whatever the icon's own size.
    Box(
        modifier = modifier
            .size(MeenSpacing.tapMin)
            .clip(MeenRadii.full)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        MeenIcon(icon, contentDescription)
    }
}
