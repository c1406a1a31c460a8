// A stand-in for the app's chat server, for tests and the start command: messages (send, page,
// search, edit, delete, burn-after-read), media upload, reactions, read receipts, pins, polls
// and message reports.
package com.norsania.stub

import java.util.concurrent.TimeUnit

internal fun Call.message(id: String): Msg = s.messages[id.toLongOrNull()]?.also { memberRoom(it.roomId) } ?: fail(404, "no such message")

internal fun StubServer.dropMessage(m: Msg) {
    val r = rooms[m.roomId] ?: return
    r.messages.remove(m)
    messages.remove(m.id)
    if (r.pinned == m.id) r.pinned = null
    m.mediaUrl?.let { media.remove(it.substringAfterLast("/media/").substringBefore('?')) }
    toRoom(r) { ev("message_deleted", "roomId" to r.id, "messageId" to m.id) }
}

private fun Call.react(m: Msg, emoji: String, add: Boolean): Any {
    val uids = m.reactions.getOrPut(emoji) { mutableSetOf() }
    if (if (add) uids.add(me.uid) else uids.remove(me.uid)) {
        val r = s.rooms[m.roomId]!!
        val payload = obj("messageId" to m.id, "roomId" to r.id, "emoji" to emoji, "uid" to me.uid, "delta" to if (add) 1 else -1)
        s.toRoom(r) { ev("reaction", "roomId" to r.id, "messageId" to m.id, "reaction" to payload) }
    }
    if (uids.isEmpty()) m.reactions.remove(emoji)
    return obj("reactions" to m.reactions.mapValues { it.value.size })
}

internal fun StubServer.messageRoutes() {
    get("/rooms/{id}/messages") {
        val r = memberRoom(p[0])
        val limit = q("limit")?.toIntOrNull()?.coerceIn(1, 500) ?: 50
        val after = q("after")?.toLongOrNull()
        val before = q("before")?.toLongOrNull()
        val page = if (after != null) r.messages.filter { it.id > after }.take(limit)
        else r.messages.filter { before == null || it.id < before }.takeLast(limit)
        jv(page.map { msgJson(it, me.uid) })
    }
    post("/rooms/{id}/messages") {
        val r = memberRoom(p[0])
        val u = me
        if (u.uid in r.muted) fail(403, "muted")
        val clientId = str("clientId")
        // A resent outbox entry (same clientId) gets the message it already created.
        r.messages.firstOrNull { clientId != null && it.clientId == clientId && it.senderUid == u.uid }?.let { return@post msgJson(it, u.uid) }
        val text = str("text")?.takeIf { it.isNotBlank() }
        val mediaUrl = text("mediaUrl")
        if (text == null && mediaUrl == null) fail(400, "text or mediaUrl required")
        val m = Msg(nextId(), r.id, u.uid, u.handle, u.avatarSeed, u.uid in r.anon, text, mediaUrl, str("mediaType"),
            long("replyToId")?.takeIf { messages[it]?.roomId == r.id }, bool("burnAfterRead") ?: false, clientId)
        r.messages += m
        messages[m.id] = m
        r.updatedAt = m.createdAt
        toRoom(r) { ev("message", "roomId" to r.id, "message" to msgJson(m, it)) }
        msgJson(m, u.uid)
    }
    get("/rooms/{id}/messages/search") {
        val r = memberRoom(p[0])
        val q = q("q")?.trim().orEmpty()
        if (q.isEmpty()) fail(400, "q required")
        jv(r.messages.filter { !it.burn && it.text?.contains(q, ignoreCase = true) == true }.takeLast(50).reversed().map { msgJson(it, me.uid) })
    }
    post("/rooms/{id}/media") {
        memberRoom(p[0])
        val (url, type) = store(file())
        obj("mediaUrl" to url, "mediaType" to type)
    }
    post("/rooms/{id}/read") {
        val r = memberRoom(p[0])
        toRoom(r) { ev("read_receipt", "roomId" to r.id, "readReceipt" to obj("roomId" to r.id, "uid" to me.uid)) }
    }

    patch("/messages/{id}") {
        val m = message(p[0])
        if (m.senderUid != me.uid) fail(403, "not your message")
        m.text = text("text") ?: fail(400, "text required")
        m.editedAt = now()
        toRoom(rooms[m.roomId]!!) { ev("message_edited", "roomId" to m.roomId, "message" to msgJson(m, it)) }
        msgJson(m, me.uid)
    }
    delete("/messages/{id}") {
        val m = message(p[0])
        if (m.senderUid != me.uid && rooms[m.roomId]?.members?.get(me.uid) != "owner") fail(403, "not your message")
        dropMessage(m)
    }
    // Burn-after-read: the first view starts the countdown (bd=<sec> on the media URL, else 5 s);
    // then the message is deleted for everyone.
    post("/messages/{id}/burn") {
        val m = message(p[0])
        if (!m.burn) fail(400, "not a burn-after-read message")
        val exp = m.expiresAtSec ?: run {
            val secs = m.mediaUrl?.let { Regex("[?&]bd=(\\d+)").find(it)?.groupValues?.get(1)?.toLongOrNull() } ?: 5L
            (now() / 1000 + secs).also { at ->
                m.expiresAtSec = at
                timer.schedule(Runnable { synchronized(lock) { if (messages[m.id] === m) dropMessage(m) } }, secs, TimeUnit.SECONDS)
            }
        }
        obj("expiresAtSec" to exp)
    }
    post("/messages/{id}/reactions") { react(message(p[0]), text("emoji") ?: fail(400, "emoji required"), true) }
    delete("/messages/{id}/reactions/{emoji}") { react(message(p[0]), p[1], false) }
    post("/messages/{id}/report") {
        val m = message(p[0])
        reports.add(obj("reporter" to me.uid, "messageId" to m.id, "reason" to str("reason"), "at" to now()))
    }

    get("/rooms/{id}/pinned") {
        val m = memberRoom(p[0]).pinned?.let { messages[it] } ?: fail(404, "nothing pinned")
        obj("id" to m.id, "senderHandle" to senderHandle(m), "text" to m.text)
    }
    post("/rooms/{id}/pin/{mid}") {
        val r = memberRoom(p[0])
        val m = messages[p[1].toLongOrNull()]?.takeIf { it.roomId == r.id } ?: fail(404, "no such message")
        r.pinned = m.id
        obj("id" to m.id, "senderHandle" to senderHandle(m), "text" to m.text)
    }
    delete("/rooms/{id}/pin") { memberRoom(p[0]).apply { pinned = null } }

    post("/rooms/{id}/polls") {
        val r = memberRoom(p[0])
        val options = list("options").map { it.trim() }.filter { it.isNotEmpty() }
        if (options.size < 2) fail(400, "two options required")
        val poll = Poll(nextId(), r.id, text("question") ?: fail(400, "question required"), options)
        polls[poll.id] = poll
        pollJson(poll, me.uid)
    }
    post("/polls/{id}/vote/{index}") {
        val poll = polls[p[0].toLongOrNull()] ?: fail(404, "no such poll")
        memberRoom(poll.roomId)
        val i = p[1].toIntOrNull()?.takeIf { it in poll.options.indices } ?: fail(400, "no such option")
        poll.votes[me.uid] = i
        pollJson(poll, me.uid)
    }
}
