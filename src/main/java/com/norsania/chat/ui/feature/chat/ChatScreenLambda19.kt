package com.norsania.chat.ui.feature.chat

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// Re-runs the captured composable call with the stored arguments.
class ChatScreenLambda19(
    private val text: String,
    private val enabled: Boolean,
    private val color: Color,
    private val selected: Boolean,
    private val modifier: Modifier,
    private val visible: Boolean,
    private val onClick: () -> Unit,
    private val count: Int,
    private val index: Int,
) : (Composer, Int) -> Unit {
    /**
     * Arguments must stay in chatScreenLambda19's parameter order. Several share a type, so
     * swapping two Booleans or Ints would still compile.
     */
    override fun invoke(composer: Composer, changed: Int) = chatScreenLambda19(text, enabled, color, selected, modifier, visible, onClick, count, index, composer, changed)
}
