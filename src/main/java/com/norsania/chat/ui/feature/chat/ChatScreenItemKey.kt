package com.norsania.chat.ui.feature.chat

// Maps a list index to the key of the item at that position.
class ChatScreenItemKey(
    private val key: (MessageUi) -> Any,
    private val items: List<MessageUi>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
