/*
 * Pointer handlers for a message bubble: a horizontal drag that can pick the reply target, and a
 * long press that opens the action sheet. Both run inside the pointerInput scope they extend. They
 * report back only through the offset callback, the view model and the shared sheetMessage state.
 */
package com.norsania.chat.ui.feature.chat

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp

import com.norsania.chat.domain.model.Message

/**
 * Swipe to reply: the bubble follows the finger towards the middle (left for own messages, right
 * for others), up to 96dp; let go past 64dp and the message becomes the reply target.
 */
internal suspend fun PointerInputScope.detectSwipeGesture(
    isSent: Boolean,
    viewModel: ChatViewModel,
    message: Message,
    haptic: HapticFeedback,
    onOffset: (Float) -> Unit,
) {
    // The 96dp limit in pixels for this density; offset is clamped to it on every drag step.
    val max = 96.dp.toPx()
    var offset = 0f
    detectHorizontalDragGestures(
        onDragEnd = {
            if (kotlin.math.abs(offset) > 64.dp.toPx()) {
                // abs covers both drag directions, and the release must go beyond 64dp, so letting
                // go at exactly 64dp does not set a reply.
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                viewModel.setReplyTarget(message)
            }
            offset = 0f
            onOffset(0f)
        },
        onDragCancel = { offset = 0f; onOffset(0f) },
    ) { change, dragAmount ->
        change.consume()
        // Own messages clamp to the range from -max to 0, others to the range from 0 to max: a
        // received bubble dragged 120dp right stops at 96dp, and a drag the wrong way stays at 0.
        offset = if (isSent) (offset + dragAmount).coerceIn(-max, 0f) else (offset + dragAmount).coerceIn(0f, max)
        onOffset(offset)
    }
}

/** A long press opens the message sheet for this message, hiding the keyboard first. */
internal suspend fun PointerInputScope.detectSheetGesture(
    keyboardController: SoftwareKeyboardController?,
    haptic: HapticFeedback,
    message: Message,
    sheetMessage: MutableState<Message?>,
) {
    detectTapGestures(onLongPress = {
        keyboardController?.hide()
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        sheetMessage.value = message
    })
}
