/*
 * Room kinds; only DIRECT rooms give Room a non-null whisperId.
 */
package com.norsania.chat.domain.model

enum class RoomKind {
    DIRECT,
    GROUP,
    CHAOS
}
