// A stand-in for the app's chat server, for tests and the start command: the in-memory records
// it keeps and how it renders them as the JSON the app's code decodes.
package com.norsania.stub

import java.util.concurrent.CompletableFuture
import kotlinx.serialization.json.JsonObject

/** The handle the app shows as "unknown sender" (anonymous mode). */
internal const val ANON = "\u0645\u062c\u0647\u0648\u0644"
/** Host of the app's whisper deep link (https://norsania.example/u/{slug}). */
internal const val WHISPER_LINK = "https://norsania.example/u/"

internal class User(val uid: String, var handle: String, var avatarSeed: Long) {
    var avatarUrl: String? = null
    var recoveryHash: String? = null
    val blocked = linkedSetOf<String>()
    var slug = rnd(8)
    var shortCode = rnd(6, "ABCDEFGHJKMNPQRSTUVWXYZ23456789")
    var inboxOpen = true
    var allowImages = true
    var wordFilter = false
}

internal class Room(
    val id: String, val title: String, val kind: String, val password: String?,
    val isPublic: Boolean, val tags: List<String>, val joinCode: String?,
) {
    val members = LinkedHashMap<String, String>()  // uid -> role ("owner" | "member")
    var updatedAt = now()
    val messages = mutableListOf<Msg>()           // ascending ids
    val muted = mutableSetOf<String>()
    val kicked = mutableSetOf<String>()
    val anon = mutableSetOf<String>()
    val consent = mutableSetOf<String>()
    var pinned: Long? = null
    var pair = emptyList<String>()                // the two uids of a direct room
}

internal class Msg(
    val id: Long, val roomId: String, val senderUid: String, val handle: String, val seed: Long,
    val anon: Boolean, var text: String?, val mediaUrl: String?, val mediaType: String?,
    val replyToId: Long?, val burn: Boolean, val clientId: String?,
) {
    val createdAt = now()
    var editedAt: Long? = null
    var expiresAtSec: Long? = null
    val reactions = LinkedHashMap<String, MutableSet<String>>()  // emoji -> uids
}

internal class Poll(val id: Long, val roomId: String, val question: String, val options: List<String>) {
    val createdAt = now()
    val votes = HashMap<String, Int>()  // uid -> option index
}

internal class WThread(val id: Long, val ownerUid: String, val claimToken: String) {
    val createdAt = now()
    val msgs = mutableListOf<WMsg>()
    var unread = 0
    var muted = false
    var blocked = false
    var roomId: String? = null
}

internal class WMsg(val id: Long, val direction: String, val text: String?) { val createdAt = now() }

internal class Waiter(val uid: String, val anon: Boolean) { val result = CompletableFuture<String?>() }

internal fun userJson(u: User, token: String? = null) = obj(
    "uid" to u.uid, "handle" to u.handle, "avatarSeed" to u.avatarSeed, "avatarUrl" to u.avatarUrl, "token" to token,
)

internal fun StubServer.handleIn(r: Room, uid: String) = if (uid in r.anon) ANON else users[uid]?.handle ?: "?"

internal fun StubServer.senderHandle(m: Msg) = if (m.anon) ANON else users[m.senderUid]?.handle ?: m.handle

/** Direct rooms are titled "@a · @b" for each viewer (the viewer's own part is the real handle). */
internal fun StubServer.titleFor(r: Room, viewer: String) = if (r.kind != "direct") r.title else
    r.pair.joinToString(" \u00b7 ") { "@" + if (it == viewer) users[it]?.handle else handleIn(r, it) }

internal fun activity(r: Room) = r.messages.count { it.createdAt > now() - 86_400_000 }

internal fun consentJson(r: Room, viewer: String): JsonObject {
    val others = r.members.keys - viewer
    val mine = viewer in r.consent
    val theirs = others.isNotEmpty() && others.all { it in r.consent }
    return obj("mine" to mine, "theirs" to theirs, "allowed" to (mine && theirs))
}

internal fun StubServer.roomJson(r: Room, viewer: String): JsonObject {
    val member = viewer in r.members
    val last = r.messages.lastOrNull()
    return obj(
        "id" to r.id, "title" to titleFor(r, viewer), "kind" to r.kind, "joinCode" to r.joinCode.takeIf { member },
        "memberCount" to r.members.size,
        "lastMessage" to last?.let { if (it.burn) "\ud83d\udd25" else it.text ?: it.mediaType?.substringBefore('/') },
        "lastMessageTimestamp" to last?.createdAt, "updatedAt" to r.updatedAt,
        "hasPassword" to (r.password != null), "isPublic" to r.isPublic, "isMember" to member,
        "isOwner" to (r.members[viewer] == "owner"), "tags" to r.tags, "bannedWords" to emptyList<String>(),
        "expiresAt" to null, "activityScore" to activity(r), "imagesConsent" to consentJson(r, viewer),
    )
}

internal fun StubServer.msgJson(m: Msg, viewer: String): JsonObject {
    val reply = m.replyToId?.let { messages[it] }
    return obj(
        "id" to m.id, "roomId" to m.roomId, "senderUid" to m.senderUid, "senderHandle" to senderHandle(m),
        "senderAvatarSeed" to if (m.anon) 0L else users[m.senderUid]?.avatarSeed ?: m.seed,
        "text" to m.text, "mediaUrl" to m.mediaUrl, "mediaType" to m.mediaType, "createdAt" to m.createdAt,
        "replyTo" to reply?.let { obj("id" to it.id, "senderHandle" to senderHandle(it), "text" to it.text) },
        "reactions" to m.reactions.filterValues { it.isNotEmpty() }.mapValues { it.value.size },
        "myReactions" to m.reactions.filterValues { viewer in it }.keys.toList(),
        "isOwn" to (viewer == m.senderUid), "editedAt" to m.editedAt, "burnAfterRead" to m.burn,
        // Only the sender gets its clientId back (the app keys its pending row on it).
        "clientId" to m.clientId.takeIf { viewer == m.senderUid },
    )
}

internal fun pollJson(p: Poll, viewer: String) = obj(
    "id" to p.id, "roomId" to p.roomId, "question" to p.question,
    "options" to p.options.mapIndexed { i, t -> obj("index" to i, "text" to t, "voteCount" to p.votes.values.count { it == i }) },
    "myVote" to p.votes[viewer], "createdAt" to p.createdAt,
)
