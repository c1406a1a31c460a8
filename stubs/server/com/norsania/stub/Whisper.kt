// A stand-in for the app's chat server, for tests and the start command: whisper links (slug /
// short code per user), anonymous sends keyed by a claim token, the owner's inbox and threads,
// the sender's claim view, and a signed-in sender's direct chat with the owner.
package com.norsania.stub

import kotlinx.serialization.json.JsonObject

/** The owner of a slug or short code (old ones are gone once regenerated). */
internal fun StubServer.owner(slug: String) =
    users.values.firstOrNull { it.slug == slug.lowercase() || it.shortCode.equals(slug, ignoreCase = true) } ?: fail(404, "no such link")

private fun threadJson(t: WThread, withMessages: Boolean): JsonObject {
    val o = obj(
        "id" to t.id, "unreadCount" to t.unread, "blocked" to t.blocked, "muted" to t.muted,
        "lastMsgAt" to t.msgs.lastOrNull()?.createdAt, "lastMsgPreview" to t.msgs.lastOrNull()?.text, "createdAt" to t.createdAt,
    )
    if (!withMessages) return o
    return JsonObject(o + ("messages" to jv(t.msgs.map {
        obj("id" to it.id, "threadId" to t.id, "direction" to it.direction, "text" to it.text,
            "mediaUrl" to null, "mediaType" to null, "createdAt" to it.createdAt)
    })))
}

private fun StubServer.addWhisper(t: WThread, direction: String, text: String?) {
    t.msgs += WMsg(nextId(), direction, text)
    if (direction == "in") t.unread++
}

private fun Call.ownThread(id: String) = s.threads[id.toLongOrNull()]?.takeIf { it.ownerUid == me.uid } ?: fail(404, "no such thread")
private fun Call.claimed(id: String) =
    s.threads[id.toLongOrNull()]?.takeIf { it.claimToken == q("token") } ?: fail(404, "no such thread")

internal fun StubServer.whisperRoutes() {
    get("/u/{slug}/meta") {
        val o = owner(p[0])
        obj("handle" to o.handle, "avatarSeed" to o.avatarSeed, "inboxOpen" to o.inboxOpen, "allowImages" to o.allowImages)
    }
    post("/whisper/send/{slug}") {
        val o = owner(p[0])
        if (!o.inboxOpen) fail(403, "inbox closed")
        val text = text("text") ?: fail(400, "text required")
        // The same claim token continues its thread; otherwise a new thread with a new token.
        val t = str("claimToken")?.let { ct -> threads.values.firstOrNull { it.ownerUid == o.uid && it.claimToken == ct } }
            ?: WThread(nextId(), o.uid, rnd(24)).also { threads[it.id] = it }
        if (t.blocked) fail(403, "blocked")
        addWhisper(t, "in", text)
        obj("threadId" to t.id, "claimToken" to t.claimToken)
    }
    get("/whisper/claim/{id}") { threadJson(claimed(p[0]), true) }
    post("/whisper/claim/{id}/send") {
        val t = claimed(p[0])
        if (t.blocked) fail(403, "blocked")
        addWhisper(t, "in", text("text") ?: fail(400, "text required"))
    }
    post("/whisper/{slug}/dm") {
        val o = owner(p[0])
        val u = me
        if (o.uid == u.uid) fail(400, "that is your own link")
        if (u.uid in o.blocked || o.uid in u.blocked) fail(403, "blocked")
        val t = q("ct")?.let { ct -> threads.values.firstOrNull { it.ownerUid == o.uid && it.claimToken == ct } }
        val r = t?.roomId?.let { rooms[it] }
            ?: rooms.values.firstOrNull { it.kind == "direct" && it.pair.toSet() == setOf(u.uid, o.uid) && it.members.size == 2 }
            ?: newDirect(u.uid, o.uid).also { roomUpdated(it, except = u.uid) }
        t?.roomId = r.id
        roomJson(r, u.uid)
    }

    get("/whisper/me") {
        val u = me
        obj("uid" to u.uid, "handle" to u.handle, "avatarSeed" to u.avatarSeed, "slug" to u.slug, "shortCode" to u.shortCode,
            "inboxOpen" to u.inboxOpen, "allowImages" to u.allowImages, "wordFilter" to u.wordFilter, "link" to WHISPER_LINK + u.slug)
    }
    patch("/whisper/me/settings") {
        bool("inboxOpen")?.let { me.inboxOpen = it }
        bool("allowImages")?.let { me.allowImages = it }
        bool("wordFilter")?.let { me.wordFilter = it }
    }
    post("/whisper/me/regenerate-slug") {
        var slug = rnd(8)
        while (users.values.any { it.slug == slug }) slug = rnd(8)
        me.slug = slug
        obj("slug" to slug)
    }
    post("/whisper/me/regenerate-shortcode") {
        var code = rnd(6, "ABCDEFGHJKMNPQRSTUVWXYZ23456789")
        while (users.values.any { it.shortCode == code }) code = rnd(6, "ABCDEFGHJKMNPQRSTUVWXYZ23456789")
        me.shortCode = code
        obj("shortCode" to code)
    }
    get("/whisper/inbox") {
        jv(threads.values.filter { it.ownerUid == me.uid }
            .sortedByDescending { it.msgs.lastOrNull()?.createdAt ?: it.createdAt }
            .map { threadJson(it, false) })
    }
    get("/whisper/thread/{id}") { threadJson(ownThread(p[0]), true) }
    post("/whisper/thread/{id}/reply") { addWhisper(ownThread(p[0]), "out", text("text") ?: fail(400, "text required")) }
    post("/whisper/thread/{id}/block") { ownThread(p[0]).apply { blocked = true } }
    post("/whisper/thread/{id}/mute") { ownThread(p[0]).let { it.muted = !it.muted; obj("muted" to it.muted) } }
    delete("/whisper/thread/{id}") { threads.remove(ownThread(p[0]).id) }
    post("/whisper/thread/{id}/read") { ownThread(p[0]).apply { unread = 0 } }
}
