/*
 * Draws the icon inside the top-bar anonymous-mode button, taking the flag as a State so that the
 * picture, its spoken description and its tint all come from one read value.
 */
package com.norsania.chat.ui.feature.chat

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.norsania.chat.R
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.meenExtras

// Shows the mask icon in gold while anonymous mode is on, otherwise a dimmed person icon.
@Composable
internal fun AnonModeIcon(
    isAnon: State<Boolean>,
) {
    // The flag is read here rather than by the caller, so a toggle recomposes this icon without
    // ChatScreen having to read the value.
    val icon = if (isAnon.value) MeenIcons.Mask else MeenIcons.Person
    // The description follows the same flag as the icon, so the announced mode always matches the
    // one shown.
    val description = stringResource(if (isAnon.value) R.string.anon_mode_on else R.string.anon_mode_off)
    val tint = if (isAnon.value) {
        meenExtras.gold
    } else {
        // 60% opacity marks the off state as inactive against the surface.
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    }
    MeenIcon(icon, description, tint = tint)
}
