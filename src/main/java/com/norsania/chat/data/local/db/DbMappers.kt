/*
 * Converts between the Room row MessageEntity and the domain Message. Reactions (a map of strings
 * to counts) and the user's own reactions (a list of strings) are stored as JSON text columns and
 * decoded leniently. Ids are split two ways: a numeric message id becomes both the primary key and
 * serverId, while any other id keeps a local key with a null serverId. Reading back prefers the
 * server id.
 */
package com.norsania.chat.data.local.db

import com.norsania.chat.domain.model.MediaType
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.MessageStatus
import com.norsania.chat.domain.model.ReplyPreview
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

private val json = Json { ignoreUnknownKeys = true }
private val mapSer = MapSerializer(String.serializer(), Int.serializer())
private val listSer = ListSerializer(String.serializer())

/**
 * A parse failure, including blank or malformed text, falls back to an empty map instead of
 * throwing, so a damaged row still loads.
 */
private fun decodeReactions(text: String): Map<String, Int> =
    runCatching { json.decodeFromString(mapSer, text) }.getOrDefault(emptyMap())

private fun decodeList(text: String): List<String> =
    runCatching { json.decodeFromString(listSer, text) }.getOrDefault(emptyList())

/**
 * Empty collections are written as literal JSON, so an empty column always decodes back to an
 * empty value.
 */
private fun encodeReactions(reactions: Map<String, Int>): String =
    if (reactions.isEmpty()) "{}" else json.encodeToString(mapSer, reactions)

private fun encodeList(list: List<String>): String =
    if (list.isEmpty()) "[]" else json.encodeToString(listSer, list)

/**
 * The id is the server id as text when present, otherwise localId. A stored mediaType other than
 * IMAGE or VIDEO becomes null, an unknown status becomes SENT, and a reply whose handle is missing
 * gets an empty handle.
 */
fun MessageEntity.toDomain(): Message = Message(
    id = serverId?.toString() ?: localId,
    roomId = roomId,
    senderUid = senderUid,
    senderHandle = senderHandle,
    senderAvatarSeed = senderAvatarSeed,
    text = text,
    mediaUrl = mediaUrl,
    mediaType = mediaType?.let { raw ->
        when (raw) {
            MediaType.IMAGE.name -> MediaType.IMAGE
            MediaType.VIDEO.name -> MediaType.VIDEO
            else -> null
        }
    },
    status = runCatching { MessageStatus.valueOf(status) }.getOrDefault(MessageStatus.SENT),
    createdAt = createdAt,
    replyTo = replyToId?.let { rid ->
        ReplyPreview(rid, replyToHandle.orEmpty(), replyToText)
    },
    reactions = decodeReactions(reactions),
    myReactions = decodeList(myReactions),
    isOwn = isOwn,
    editedAt = editedAt,
    burnAfterRead = burnAfterRead,
    clientId = clientId,
)

/**
 * Example: id "42" gives localId "42" and serverId 42. Id "c-1" with clientId "c-9" gives localId
 * "c-9" and serverId null, because the default localId takes clientId before id.
 */
fun Message.toEntity(localId: String = (clientId ?: id)): MessageEntity {
    val longId = id.toLongOrNull()
    return MessageEntity(
        localId = longId?.toString() ?: localId,
        serverId = longId,
        roomId = roomId,
        senderUid = senderUid,
        senderHandle = senderHandle,
        senderAvatarSeed = senderAvatarSeed,
        text = text,
        mediaUrl = mediaUrl,
        mediaType = mediaType?.name,
        status = status.name,
        createdAt = createdAt,
        replyToId = replyTo?.id,
        replyToHandle = replyTo?.senderHandle,
        replyToText = replyTo?.text,
        reactions = encodeReactions(reactions),
        myReactions = encodeList(myReactions),
        isOwn = isOwn,
        editedAt = editedAt,
        burnAfterRead = burnAfterRead,
        clientId = clientId,
    )
}
