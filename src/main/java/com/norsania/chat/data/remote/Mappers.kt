/*
 * Extension functions copy network responses into domain models field by field. Kind and role
 * strings are matched case-insensitively, and unknown values fall back to GROUP and MEMBER. The
 * message mapping also turns ids into strings and null text into empty text.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.model.ImageConsent
import com.norsania.chat.domain.model.MediaType
import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.MemberRole
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.MessageStatus
import com.norsania.chat.domain.model.ReplyPreview
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomKind
import com.norsania.chat.domain.model.RoomPreview

/**
 * Unread count is always reset to 0. Image consent becomes an ImageConsent only when the response
 * has it, otherwise null.
 */
fun RoomResponse.toDomain() = Room(
    id = id,
    title = title,
    kind = kind.toRoomKind(),
    joinCode = joinCode,
    memberCount = memberCount,
    lastMessage = lastMessage,
    lastMessageTimestamp = lastMessageTimestamp,
    unreadCount = 0,
    updatedAt = updatedAt,
    hasPassword = hasPassword,
    isPublic = isPublic,
    isMember = isMember,
    isOwner = isOwner,
    tags = tags,
    bannedWords = bannedWords,
    expiresAt = expiresAt,
    activityScore = activityScore,
    imagesConsent = imagesConsent?.let { ImageConsent(it.mine, it.theirs, it.allowed) },
)

fun RoomPreviewResponse.toDomain() = RoomPreview(
    id = id, title = title, kind = kind.toRoomKind(),
    memberCount = memberCount, hasPassword = hasPassword, isPublic = isPublic,
    tags = tags,
)

/**
 * Matches after lowercasing, so "Direct" maps to DIRECT, and any other string, including an empty
 * one, becomes GROUP.
 */
private fun String.toRoomKind() = when (lowercase()) {
    "direct" -> RoomKind.DIRECT
    "chaos" -> RoomKind.CHAOS
    else -> RoomKind.GROUP
}

/**
 * Anything other than owner or admin in any case, such as "moderator", becomes MEMBER.
 */
fun MemberResponse.toDomain() = Member(
    uid = uid,
    handle = handle,
    avatarSeed = avatarSeed,
    role = when (role.lowercase()) {
        "owner" -> MemberRole.OWNER
        "admin" -> MemberRole.ADMIN
        else -> MemberRole.MEMBER
    },
)

/**
 * Both the message id and the reply id are converted with toString. Status is always SENT.
 */
fun MessageResponse.toDomain() = Message(
    id = id.toString(),
    roomId = roomId,
    senderUid = senderUid,
    senderHandle = senderHandle,
    senderAvatarSeed = senderAvatarSeed,
    text = text.orEmpty(),
    mediaUrl = mediaUrl,
    mediaType = mediaType?.lowercase()?.substringBefore("/")?.let {
        // Only the lowercased text before the first slash is matched: "image/png" gives IMAGE,
        // "VIDEO" gives VIDEO, and "audio/mpeg" gives null.
        when (it) {
            "image" -> MediaType.IMAGE
            "video" -> MediaType.VIDEO
            else -> null
        }
    },
    status = MessageStatus.SENT,
    createdAt = createdAt,
    replyTo = replyTo?.let { ReplyPreview(it.id.toString(), it.senderHandle, it.text) },
    reactions = reactions,
    myReactions = myReactions,
    isOwn = isOwn,
    editedAt = editedAt,
    burnAfterRead = burnAfterRead,
    clientId = clientId,
)
