package com.norsania.chat.ui.feature.chat

import com.norsania.chat.domain.model.Message

// Maps a list index to the key of the item at that position.
class KeyAtIndex(
    private val key: (Message) -> Any,
    private val items: List<Message>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
