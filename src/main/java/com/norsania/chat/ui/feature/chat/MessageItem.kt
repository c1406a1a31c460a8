/*
 * Renders one row of a paged chat list, choosing between a media bubble, a burned placeholder and
 * a text bubble from the message's media URL, its burn-after-read flag and whether its id is
 * already in the burned set. One swipe offset per message id is written by the swipe gesture and
 * read by the offset modifier, so the row follows the finger. Outside chaos mode the row peeks at
 * neighbouring list items to group avatars and to find the newest own message, which gets a seen
 * count. Reactions and burning are passed to the view model.
 */
package com.norsania.chat.ui.feature.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems

import com.norsania.chat.domain.model.Message
import com.norsania.chat.ui.components.MessageBubble
import com.norsania.chat.ui.theme.purplePrimary

import kotlin.math.roundToInt

/**
 * The burned ids and the seen-by uids arrive as State, so the row recomposes when they change. The
 * sheet gesture writes the chosen message into sheetMessage.
 */
@Composable
internal fun LazyItemScope.MessageItem(
    lazyIndex: Int,
    pagedMessages: LazyPagingItems<Message>,
    currentUid: String,
    viewModel: ChatViewModel,
    haptic: HapticFeedback,
    keyboardController: SoftwareKeyboardController?,
    chaosMode: Boolean,
    sheetMessage: MutableState<Message?>,
    burnedIds: State<Set<String>>,
    seenByUids: State<Set<String>>
) {
    // A null slot is a page that has not loaded yet, so the row draws nothing until it loads.
    val message = pagedMessages[lazyIndex] ?: return
    val isSent = message.senderUid == currentUid
    val msgId = message.id

    // Swipe state — reset when this item is recycled for a different message
    var swipeOffset by remember(msgId) { mutableFloatStateOf(0f) }

    // Both pointerInput blocks are keyed by msgId, so their gesture coroutines restart when the
    // row is reused for another message and never act on the message captured earlier. The offset
    // lambda reads swipeOffset during layout.
    val msgModifier = Modifier
        .fillMaxWidth()
        .offset { IntOffset(swipeOffset.roundToInt(), 0) }
        // Horizontal swipe gesture
        .pointerInput(msgId) { detectSwipeGesture(isSent, viewModel, message, haptic) { swipeOffset = it } }
        // Gesture that opens the message sheet
        .pointerInput(msgId) { detectSheetGesture(keyboardController, haptic, message, sheetMessage) }

    // In the first condition, media is shown unless the message both burns after reading and has
    // an id in burnedIds. Opening it calls burnMessage, which can add the id and switch the row to
    // the placeholder.
    if (chaosMode) {
        // Chaos mode: media, burned placeholder or ChaosBubble; no replies, reactions or labels
        if (!message.mediaUrl.isNullOrBlank() && (!message.burnAfterRead || !burnedIds.value.contains(message.id))) {
            MediaBubble(
                mediaUrl = message.mediaUrl,
                isSent = isSent,
                senderAvatarSeed = message.senderAvatarSeed,
                showAvatar = true,
                modifier = msgModifier,
                burnAfterRead = message.burnAfterRead
            ) { viewModel.burnMessage(message.id) }
        } else if (message.burnAfterRead && (message.mediaUrl.isNullOrBlank() || burnedIds.value.contains(message.id))) {
            // A burn-after-read message without media always takes this branch, whether or not its
            // id has been burned.
            BurnedPlaceholder(isSent, msgModifier)
        } else {
            // A null text is drawn as an empty bubble.
            ChaosBubble(message.text ?: "", message.senderAvatarSeed, msgModifier)
        }
    } else {
        // Higher indices hold older messages. Same sender with createdAt 90 000 ms apart hides the
        // avatar, 150 000 ms shows it, and the oldest loaded item with no neighbour always shows
        // it. peek reads the item without counting as an access for paging.
        val prevMessage = if (lazyIndex + 1 < pagedMessages.itemCount) pagedMessages.peek(lazyIndex + 1) else null
        // prevMessage[index+1] is older. Older same-sender <= 2 min -> hide avatar. Older diff-sender OR > 2 min -> show avatar.
        val showAvatar = !(prevMessage != null && prevMessage.senderUid == message.senderUid && (message.createdAt - prevMessage.createdAt <= 120_000))

        Column(
            modifier = msgModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reply quote chip at the top
            message.replyTo?.let { replyPreview ->
                ReplyQuoteChip(
                    senderHandle = replyPreview.senderHandle,
                    text = replyPreview.text,
                    isSent = isSent
                )
            }

            // The media bubbles in this column take no msgModifier, because the Column already
            // carries the offset and the gestures.
            if (!message.mediaUrl.isNullOrBlank()) {
                if (!message.burnAfterRead || !burnedIds.value.contains(message.id)) {
                    MediaBubble(
                        mediaUrl = message.mediaUrl,
                        isSent = isSent,
                        senderAvatarSeed = message.senderAvatarSeed,
                        showAvatar = showAvatar,
                        burnAfterRead = message.burnAfterRead
                    ) { viewModel.burnMessage(message.id) }
                } else {
                    BurnedPlaceholder(isSent)
                }
            } else if (message.burnAfterRead) {
                BurnedPlaceholder(isSent)
            } else {
                // isUnknownSender is true only when the handle equals that exact literal.
                MessageBubble(
                    text           = message.text ?: "",
                    isSent         = isSent,
                    time           = formatMessageTime(message.createdAt),
                    senderHandle   = message.senderHandle,
                    senderAvatarSeed = message.senderAvatarSeed,
                    showAvatar     = showAvatar,
                    isUnknownSender = message.senderHandle == "مجهول"
                )
            }

            // Self-destructing label below bubble
            if (message.burnAfterRead) {
                // AbsoluteAlignment ignores layout direction, so sent labels stay on the right
                // even in right-to-left locales.
                Text(
                    text = "💣 self-destructs after reading",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.error.copy(alpha = 0.7f),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 22.dp)
                        .wrapContentWidth(if (isSent) AbsoluteAlignment.Right else AbsoluteAlignment.Left)
                )
            }

            // (edited) label
            if (message.editedAt != null) {
                Text(
                    text = "(edited)",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 22.dp, vertical = 0.dp)
                        .wrapContentWidth(if (isSent) AbsoluteAlignment.Right else AbsoluteAlignment.Left)
                )
            }

            // Reactions below bubble
            if (message.reactions.isNotEmpty()) {
                // The click toggles the emoji for the current user through the view model.
                // myReactions lets the row mark the emojis this user has already chosen.
                ReactionsRow(
                    reactions = message.reactions,
                    myReactions = message.myReactions,
                    isSent = isSent,
                    onReactionClick = { emoji -> viewModel.toggleReaction(message, emoji) }
                )
            }

            // Seen indicator: only on the latest own message
            val isLatestOwnMessage = isSent && (lazyIndex - 1 downTo 0).none { idx -> pagedMessages.peek(idx)?.senderUid == currentUid }
            // The range walks the newer indices down to 0, so lazyIndex 3 checks 2, 1 and 0. At
            // index 0 the range is empty, and any sent message there counts as the latest. The
            // scan grows with the index.
            if (isLatestOwnMessage) {
                // The current user's own uid is excluded, so reading your own message never counts
                // as seen.
                val otherSeenCount = seenByUids.value.count { it != currentUid }
                // A count of zero hides the indicator entirely.
                if (otherSeenCount > 0) {
                    Text(
                        text = "👁 $otherSeenCount",
                        style = MaterialTheme.typography.labelSmall,
                        color = purplePrimary.copy(alpha = 0.6f),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 20.dp, bottom = 2.dp)
                            .wrapContentWidth(AbsoluteAlignment.Right)
                    )
                }
            }
        }
    }
}
