/*
 * Draws the pieces a chat message row is built from, each placed on the sender's side by SideRow:
 * sent parts on the right, received ones on the left after an optional avatar. The burn-after-read
 * image keeps local tap-and-countdown state and reports the end through onBurn. Every other piece
 * is stateless and only renders what it is given.
 */
package com.norsania.chat.ui.feature.chat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norsania.chat.R
import com.norsania.chat.ui.components.GaussianCloudAvatar
import com.norsania.chat.ui.components.meen.MeenBubble
import com.norsania.chat.ui.components.meen.MeenBubbleVariant
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Shared by the image, tap-to-view and burned pieces.
 */
private val bubbleShape = MeenRadii.lg

// Places a message part on the sender's side, with the avatar before received ones.
@Composable
private fun SideRow(isSent: Boolean, avatarSeed: Long?, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // Absolute arrangements ignore layout direction, so sent parts stay right and received parts
    // left even in right-to-left locales.
    Row(
        modifier.fillMaxWidth().padding(horizontal = MeenSpacing.s3, vertical = 2.dp),
        horizontalArrangement = if (isSent) Arrangement.Absolute.Right else Arrangement.Absolute.Left,
        verticalAlignment = Alignment.Bottom,
    ) {
        // The avatar needs both a received part and a seed; callers pass null to leave it out, and
        // the 6dp box spaces it from the content.
        if (!isSent && avatarSeed != null) {
            GaussianCloudAvatar(avatarSeed, Modifier.size(28.dp), fontSize = MeenType.bodyMd.fontSize)
            Box(Modifier.size(6.dp))
        }
        content()
    }
}

/**
 * An image message. A burn-after-read image shows only "tap to view"; once tapped it shows for the
 * time the URL's bd parameter gives (5 s without one), then onBurn is called.
 */
@Composable
internal fun MediaBubble(
    mediaUrl: String,
    isSent: Boolean,
    senderAvatarSeed: Long,
    showAvatar: Boolean,
    modifier: Modifier = Modifier,
    burnAfterRead: Boolean,
    onBurn: () -> Unit,
) {
    // Keyed on mediaUrl, so a row reused for another image starts hidden, with a new countdown.
    var viewing by remember(mediaUrl) { mutableStateOf(false) }
    // Seconds come from the bd query parameter: "?bd=10" gives 10, a missing or non-numeric value
    // gives 5, and 0 or less skips the wait, so onBurn fires right after the tap.
    var left by remember(mediaUrl) { mutableIntStateOf(Uri.parse(mediaUrl).getQueryParameter("bd")?.toIntOrNull() ?: 5) }
    // The countdown starts once viewing is true and runs only while this bubble is composed; if
    // the bubble leaves composition first, the effect is cancelled and its remembered state is
    // dropped, so onBurn is not called then.
    if (viewing) LaunchedEffect(mediaUrl) {
        // One-second steps: bd=3 shows 3, 2 and 1, then calls onBurn about three seconds after the
        // tap.
        while (left > 0) { delay(1000); left-- }
        onBurn()
    }
    SideRow(isSent, senderAvatarSeed.takeIf { showAvatar }, modifier) {
        val box = Modifier.widthIn(max = 240.dp).clip(bubbleShape)
        // Only an unseen burn image is hidden. Normal images show straight away, and a tapped burn
        // image shows with its remaining seconds underneath.
        if (burnAfterRead && !viewing) {
            Text(
                "🔥 " + stringResource(R.string.burn_tap_to_view),
                box.background(MeenColors.surface2).clickable { viewing = true }.padding(MeenSpacing.s4),
            )
        } else Column(horizontalAlignment = Alignment.CenterHorizontally) {
            AsyncImage(model = mediaUrl, contentDescription = null, modifier = box)
            if (viewing) Text(stringResource(R.string.burn_viewing_left, left), style = MeenType.labelXs)
        }
    }
}

/** Stands in for a burned image or a self-destructing text. */
@Composable
internal fun BurnedPlaceholder(isSent: Boolean, modifier: Modifier = Modifier) {
    SideRow(isSent, null, modifier) {
        Text(
            "🔥 " + stringResource(R.string.burn_destroyed),
            Modifier.clip(bubbleShape).background(MeenColors.surface2).padding(MeenSpacing.s3),
            style = MeenType.bodySm,
        )
    }
}

/** Chaos rooms: every message is anonymous, shown with the sender's cloud avatar only. */
@Composable
internal fun ChaosBubble(text: String, senderAvatarSeed: Long, modifier: Modifier = Modifier) {
    // Always laid out as received, even for the user's own messages, so a chaos room has no sent
    // side.
    SideRow(false, senderAvatarSeed, modifier) { MeenBubble(text, MeenBubbleVariant.Anon) }
}

/** The quoted message above a reply. */
@Composable
internal fun ReplyQuoteChip(senderHandle: String, text: String?, isSent: Boolean) {
    SideRow(isSent, null) {
        Column(
            Modifier.widthIn(max = 260.dp).clip(MeenRadii.sm)
                .background(MeenColors.surface2).padding(horizontal = 10.dp, vertical = MeenSpacing.s1),
        ) {
            Text(senderHandle, style = MeenType.labelXs, color = MeenColors.purple500)
            // A missing quoted text shows as empty, and a long quote is cut to two lines.
            Text(text.orEmpty(), style = MeenType.bodySm, maxLines = 2)
        }
    }
}

/** Reaction counts under a message; the user's own reactions are highlighted, a tap toggles one. */
@Composable
internal fun ReactionsRow(
    reactions: Map<String, Int>,
    myReactions: List<String>,
    isSent: Boolean,
    onReactionClick: (String) -> Unit,
) {
    SideRow(isSent, null) {
        Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1)) {
            // Chips follow the map's iteration order, each showing the emoji followed by its
            // count.
            reactions.forEach { (emoji, count) ->
                val mine = emoji in myReactions
                // The user's own reactions get the darker purple background; a tap passes the
                // emoji back unchanged.
                Text(
                    "$emoji $count",
                    Modifier.clip(MeenRadii.sm)
                        .background(if (mine) MeenColors.purple700 else MeenColors.surface2)
                        .clickable { onReactionClick(emoji) }
                        .padding(horizontal = MeenSpacing.s2, vertical = 2.dp),
                    style = MeenType.labelMd,
                )
            }
        }
    }
}

/** Hours and minutes of a message time (epoch milliseconds). */
internal fun formatMessageTime(createdAt: Long): String =
    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(createdAt))
