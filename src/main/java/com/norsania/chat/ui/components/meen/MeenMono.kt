/*
 * Draws text in the given style, with color and the mono letter spacing forced over it. A passed
 * style keeps its size and font but never its own color or spacing.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenLetterSpacing
import com.norsania.chat.ui.theme.MeenType

/** Mono label (section captions, codes), set with the mono letter spacing. */
@Composable
fun MeenMono(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MeenColors.fg3,
    style: TextStyle = MeenType.monoSm,
) {
    Text(text, modifier, style = style.copy(color = color, letterSpacing = MeenLetterSpacing.mono))
}
