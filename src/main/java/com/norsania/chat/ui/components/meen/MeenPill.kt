/*
 * Maps the variant onto MeenChip's selected flag: ACCENT is selected and NEUTRAL is not. Label and
 * onClick pass through unchanged.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Tag pill: a [MeenChip], filled for [MeenPillVariant.ACCENT]; clickable when [onClick] is set. */
@Composable
fun MeenPill(
    label: String,
    modifier: Modifier = Modifier,
    variant: MeenPillVariant = MeenPillVariant.NEUTRAL,
    onClick: (() -> Unit)? = null,
) {
    MeenChip(text = label, modifier = modifier, selected = variant == MeenPillVariant.ACCENT, onClick = onClick)
}
