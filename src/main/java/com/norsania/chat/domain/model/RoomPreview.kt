/*
 * Holds a subset of Room's fields; unlike in Room, kind has no default.
 */
package com.norsania.chat.domain.model

data class RoomPreview(
    val id: String,
    val title: String,
    val kind: RoomKind,
    val memberCount: Int,
    val hasPassword: Boolean,
    val isPublic: Boolean,
    val tags: List<String> = emptyList()
)
