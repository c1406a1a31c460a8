package com.norsania.chat.domain.model

/**
 * Defaults describe a public group the caller joined; updatedAt takes the clock at construction,
 * and copy() keeps it unless passed.
 */
data class Room(
    val id: String,
    val title: String,
    val kind: RoomKind = RoomKind.GROUP,
    val joinCode: String? = null,
    val memberCount: Int = 0,
    val onlineCount: Int = 0,
    val lastMessage: String? = null,
    val lastMessageTimestamp: Long? = null,
    val unreadCount: Int = 0,
    val updatedAt: Long = System.currentTimeMillis(),
    val hasPassword: Boolean = false,
    val isPublic: Boolean = true,
    val isMember: Boolean = true,
    val isOwner: Boolean = false,
    val tags: List<String> = emptyList(),
    val bannedWords: List<String> = emptyList(),
    val expiresAt: Long? = null,
    val activityScore: Int = 0,
    val imagesConsent: ImageConsent? = null
) {
    /** Rooms list: direct (two-member) rooms go to the private tab. */
    val whisperId: String? get() = id.takeIf { kind == RoomKind.DIRECT }
    /** Browse cards: the member total, and the share of it online. */
    val totalCount: Int get() = memberCount
    val fillLabel: String get() = "${onlineCount * 100 / maxOf(memberCount, 1)}%"
}
