/*
 * Lays out one room entry as a clickable Row with an optional avatar, a weighted text column and
 * an end-aligned trailing column. The text column stacks a title line with lock and flame icons,
 * an optional preview, and a count line with an optional mode chip. The trailing column stacks an
 * optional time, an unread badge and an optional call to action. Each trailing item is
 * independent, so all three can show at once. A set accessibilityLabel becomes the card's content
 * description.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenCardShape
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/**
 * Room card for the rooms list and the browse list: avatar slot, title with lock / flame marks,
 * one-line preview, online/total count and mode chip, and at the end the time, unread badge or
 * call to action.
 *
 * - [hot] gives the card the gold fill and border; [trending] and [isChaos] add the flame.
 * - [onLongClick], when set, runs on a long press.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MeenRoomCard(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onlineCount: Int = 0,
    memberCount: Int = 0,
    timeLabel: String? = null,
    unreadCount: Int = 0,
    hasPassword: Boolean = false,
    hot: Boolean = false,
    trending: Boolean = false,
    showAvatar: Boolean = true,
    onLongClick: (() -> Unit)? = null,
    avatar: (@Composable () -> Unit)? = null,
    accessibilityLabel: String? = null,
    // The browse list's names: preview for subtitle, totalCount for memberCount.
    preview: String? = subtitle,
    totalCount: Int = memberCount,
    modeLabel: String? = null,
    isChaos: Boolean = false,
    cta: String? = null,
) {
    // Read once and reused for the hot fill at 10% alpha, the hot border at 28% alpha and the
    // flame tint.
    val gold = meenExtras.gold
    val shape = MeenCardShape
    // Clip precedes background and clickable so fill and ripple follow the card shape; padding
    // comes last so it is part of the touch area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (hot) gold.copy(alpha = .10f) else MeenColors.surface2)
            .border(1.dp, if (hot) gold.copy(alpha = .28f) else MeenColors.borderSoft, shape)
            .combinedClickable(role = Role.Button, onLongClick = onLongClick, onClick = onClick)
            .then(accessibilityLabel?.let { Modifier.semantics { contentDescription = it } } ?: Modifier)
            .padding(MeenSpacing.s4),
        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both conditions matter: showAvatar false hides a supplied avatar, and a null avatar adds
        // no child and no extra spacing.
        if (showAvatar && avatar != null) avatar()
        // The text column takes the width left after the avatar and the trailing column.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(MeenSpacing.s1)) {
            Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets the title take only the width it needs, up to what
                // is left. The icons then sit right after a short title, and a long title
                // ellipsizes instead of pushing them out.
                Text(
                    title,
                    modifier = Modifier.weight(1f, fill = false),
                    style = MeenType.labelLg.copy(color = MeenColors.fg1),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The lock is decorative, with a null description, so screen readers rely on the
                // title or accessibilityLabel.
                if (hasPassword) MeenIcon(MeenIcons.Lock, null, size = 14.dp, tint = MeenColors.fg3)
                // Either flag draws the flame, and both together still draw only one.
                if (trending || isChaos) MeenIcon(MeenIcons.Flame, null, size = 14.dp, tint = gold)
            }
            // A null preview removes the line entirely; an empty string still takes a line of
            // height.
            if (preview != null) Text(
                preview,
                style = MeenType.bodySm.copy(color = MeenColors.fg2),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2), verticalAlignment = Alignment.CenterVertically) {
                // Example: onlineCount 3 with totalCount 12 reads "3/12". The values are shown as
                // given, with no check that online is at most total.
                Text("$onlineCount/$totalCount", style = MeenType.monoXs.copy(color = MeenColors.fg3))
                // The chip tone follows isChaos: gold for chaos rooms, purple otherwise.
                if (modeLabel != null) MeenChip(modeLabel, tone = if (isChaos) MeenChipTone.Gold else MeenChipTone.Purple)
            }
        }
        // This column has no weight, so it is measured at its content width and the text column
        // receives the rest.
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(MeenSpacing.s1)) {
            if (timeLabel != null) Text(timeLabel, style = MeenType.labelXs.copy(color = MeenColors.fg3))
            // The badge appears only for positive counts; zero or negative hides it. Example: 5
            // draws a purple pill reading "5".
            if (unreadCount > 0) Text(
                "$unreadCount",
                modifier = Modifier
                    .clip(MeenRadii.full)
                    .background(MeenColors.purple500)
                    .padding(horizontal = MeenSpacing.s2, vertical = 2.dp),
                style = MeenType.labelXs.copy(color = Color.White),
            )
            // The call to action uses the accent color, so it stands out from the grey time label
            // above it.
            if (cta != null) Text(cta, style = MeenType.labelMd.copy(color = MeenColors.accent))
        }
    }
}
