/*
 * Renders one chat message as a bubble styled by MeenBubbleVariant. Text passes through
 * linkifiedText, which builds an AnnotatedString of plain runs and underlined link runs from
 * URL_REGEX matches. System returns early as a centred label; Own uses primary colours, and Other
 * and Anon get a bordered surface.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp

import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

import kotlin.text.Regex
import kotlin.text.RegexOption

private val URL_REGEX = Regex("(?:https?://|www\\.)[^\\s]+", RegexOption.IGNORE_CASE)

// Turns URLs in the text into underlined links; bare "www." matches get an https:// target.
private fun linkifiedText(text: String, linkColor: Color): AnnotatedString = buildAnnotatedString {
    // Index just past the previous match, where the next plain run starts.
    var last = 0
    for (match in URL_REGEX.findAll(text)) {
        val start = match.range.first
        val end = match.range.last + 1
        if (start > last) append(text.substring(last, start))
        val raw = match.value
        val url = if (raw.startsWith("http", ignoreCase = true)) raw else "https://$raw"
        withLink(
            LinkAnnotation.Url(
                url,
                TextLinkStyles(SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline))
            )
        ) {
            append(raw)
        }
        last = end
    }
    // Copies the tail after the last match, or all the text when nothing matched.
    if (last < text.length) append(text.substring(last))
}

@Composable
fun MeenBubble(text: String = "", variant: MeenBubbleVariant, modifier: Modifier = Modifier, timestamp: String? = null, content: String = text) {
    // content defaults to text, so callers may pass either; when both are given, content wins.
    val text = content  // content: another name some callers use for text
    // System messages get no bubble, link handling or timestamp.
    if (variant == MeenBubbleVariant.System) {
        Text(
            text, modifier.padding(vertical = MeenSpacing.s2), textAlign = TextAlign.Center,
            style = MeenType.labelMd.copy(color = MeenColors.fg2)
        ); return
    }
    val isOwn = variant == MeenBubbleVariant.Own
    val bg = if (isOwn) MaterialTheme.colorScheme.primary else MeenColors.surface2
    val fg = if (isOwn) MaterialTheme.colorScheme.onPrimary else MeenColors.fg1
    // The 6dp tail corner is bottom-end for own messages and bottom-start for others.
    val shape = if (isOwn) RoundedCornerShape(20.dp, 20.dp, 6.dp, 20.dp) else RoundedCornerShape(
        20.dp,
        20.dp,
        20.dp,
        6.dp
    )
    // Clip precedes background so the fill is rounded; padding comes last to inset the content
    // inside the border.
    Column(
        modifier = modifier
            .widthIn(max = 320.dp)
            .clip(shape)
            .background(bg)
            .let { if (!isOwn) it.border(1.dp, MeenColors.borderSoft, shape) else it }
            .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s3),
    ) {
        if (variant == MeenBubbleVariant.Anon) {
            Text(
                "مجهول",
                style = MeenType.labelXs.copy(color = meenExtras.gold)
            )
        }
        // Link colour is onPrimary on own bubbles to stay legible on the primary fill, and gold
        // otherwise.
        Text(linkifiedText(text, if (isOwn) MaterialTheme.colorScheme.onPrimary else meenExtras.gold), style = MeenType.bodyLg.copy(color = fg))
        if (timestamp != null) Text(
            timestamp,
            style = MeenType.labelXs.copy(color = if (isOwn) fg.copy(alpha = 0.7f) else MeenColors.fg3)
        )
    }
}
