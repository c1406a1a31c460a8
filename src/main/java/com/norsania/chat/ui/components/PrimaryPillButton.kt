/*
 * Forwards every argument to MeenButton unchanged, so any option it does not pass, such as size,
 * keeps MeenButton's default.
 */
package com.norsania.chat.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norsania.chat.ui.components.meen.MeenButton

/** The primary pill [MeenButton]. */
@Composable
fun PrimaryPillButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    MeenButton(text = text, onClick = onClick, modifier = modifier, enabled = enabled)
}
