package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * WebSocket message envelope. Only [type] is required; the other fields are optional.
 */
@Serializable
data class WsOutgoing(
    val type: String,

    val message: MessageResponse? = null,

    val roomId: String? = null,
    val messageId: Long? = null,

    val presence: PresencePayload? = null,

    val reaction: ReactionEventPayload? = null,

    val typing: TypingPayload? = null,

    val title: String? = null,
    val body: String? = null,

    val readReceipt: ReadReceiptPayload? = null,

    val pinnedMessageId: Long? = null,

    val poll: PollResponse? = null,

    val room: RoomResponse? = null,

    val consent: ImageConsentResponse? = null,
)
