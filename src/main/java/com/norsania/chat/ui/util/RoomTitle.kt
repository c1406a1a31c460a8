package com.norsania.chat.ui.util

import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomKind

/**
 * What to call a room. For DIRECT rooms the title has the form "@a · @b".
 * The caller's own handle is skipped and the leading "@" is dropped, so a DM
 * with bob reads as "bob". Other rooms keep their title, minus a leading @.
 */
fun Room.displayTitle(myHandle: String?): String {
    if (kind != RoomKind.DIRECT) return title.removePrefix("@")
    val parts = title.split(" · ").map { it.trim() }.filter { it.isNotEmpty() }
    // myHandle has no "@", so add one to match the parts.
    val me = myHandle?.let { "@$it" }
    // In a DM with yourself this falls back to your own handle; a blank title comes back
    // unchanged.
    val other = parts.firstOrNull { it != me } ?: parts.firstOrNull() ?: title
    return other.removePrefix("@")
}
