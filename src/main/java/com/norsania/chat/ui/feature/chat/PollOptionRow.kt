/*
 * Draws one poll option as a full-width tappable row; selecting it raises the background tint from
 * 12% to 35% alpha and bolds the text.
 */
package com.norsania.chat.ui.feature.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing

// One poll option: its number and text, tinted with color; the vote count shows when showCount is set.
@Composable
internal fun PollOptionRow(
    text: String,
    enabled: Boolean,
    color: Color,
    selected: Boolean,
    modifier: Modifier,
    showCount: Boolean,
    onClick: () -> Unit,
    count: Int,
    index: Int,
) {
    // The caller's modifier goes first, so its own size or padding sits outside the tint and the
    // click area; with enabled false, clicks are ignored but the row still shows.
    Row(
        modifier
            .fillMaxWidth()
            .background(color.copy(alpha = if (selected) 0.35f else 0.12f), MeenRadii.sm)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = MeenSpacing.s3, vertical = MeenSpacing.s2),
    ) {
        // index is zero-based, so index 2 with text "Yes" reads "3. Yes"; weight(1f) gives the
        // text the width left over after the count.
        Text(
            "${index + 1}. $text",
            Modifier.weight(1f),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
        if (showCount) Text("$count")
    }
}
