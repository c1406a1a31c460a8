package com.norsania.chat.data.remote

/** Best-effort API sync of a single reaction toggle; failures are tolerated. */
internal suspend fun RealMessageRepository.toggleReactionOnApi(messageId: String, add: Boolean, emoji: String) {
    // Local "pending-" ids are never numeric, so they skip the API.
    val id = messageId.toLongOrNull() ?: return
    // Any API failure is swallowed.
    runCatching {
        if (add) api.addReaction(id, emoji) else api.removeReaction(id, emoji)
    }
}
