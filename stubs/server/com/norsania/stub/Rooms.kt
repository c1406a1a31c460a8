// A stand-in for the app's chat server, for tests and the start command: rooms and members
// (create, browse, trending, join by code/id/invite, leave, delete, kick, mute, anonymous mode,
// image consent) and the random-match long-poll.
package com.norsania.stub

import java.util.concurrent.TimeUnit

internal fun Call.room(id: String) = s.rooms[id] ?: fail(404, "no such room")
internal fun Call.memberRoom(id: String) = room(id).also { if (me.uid !in it.members) fail(403, "not a member") }

/** Tags match case-insensitively, "+18" and "18+" alike. */
private fun norm(t: String) = t.trim().lowercase().let { if (it == "+18") "18+" else it }

internal fun StubServer.newRoom(title: String, kind: String, password: String?, isPublic: Boolean, tags: List<String>): Room {
    var code = if (kind == "direct") null else rnd(6, "0123456789")
    while (code != null && rooms.values.any { it.joinCode == code }) code = rnd(6, "0123456789")
    return Room(rnd(12), title, kind, password, isPublic, tags, code).also { rooms[it.id] = it }
}

internal fun StubServer.newDirect(a: String, b: String) =
    newRoom("", "direct", null, false, emptyList()).apply { pair = listOf(a, b); members[a] = "member"; members[b] = "member" }

internal fun StubServer.leave(r: Room, uid: String) {
    if (r.members.remove(uid) == null) return
    listOf(r.anon, r.consent, r.muted).forEach { it -= uid }
    conns.filter { it.uid == uid }.forEach { it.rooms -= r.id }
    if (r.members.isEmpty() && r.kind != "direct") return dropRoom(r)
    if ("owner" !in r.members.values) r.members.keys.firstOrNull()?.let { r.members[it] = "owner" }
    roomUpdated(r)
    presence(r.id)
}

internal fun StubServer.dropRoom(r: Room) {
    rooms.remove(r.id)
    r.messages.forEach { messages.remove(it.id) }
    polls.values.removeAll { it.roomId == r.id }
}

private fun Call.join(r: Room, password: String?, byId: Boolean = false, invite: Boolean = false): Any {
    val uid = me.uid
    if (uid in r.members) return s.roomJson(r, uid)
    if (r.kind == "direct" || uid in r.kicked || (byId && !r.isPublic)) fail(403, "forbidden")
    if (!invite && r.password != null && password != r.password) fail(401, "password required")
    r.members[uid] = "member"
    s.roomUpdated(r, except = uid)
    return s.roomJson(r, uid)
}

internal fun StubServer.roomRoutes() {
    get("/rooms") { rooms.values.filter { me.uid in it.members }.sortedByDescending { it.updatedAt }.map { roomJson(it, me.uid) }.let(::jv) }
    post("/rooms") {
        val kind = str("kind")?.lowercase() ?: "group"
        if (kind != "group" && kind != "chaos") fail(400, "bad kind")
        val r = newRoom(text("title") ?: fail(400, "title required"), kind, str("password")?.takeIf { it.isNotBlank() },
            bool("isPublic") ?: true, list("tags").map { it.trim() }.filter { it.isNotEmpty() }.distinct())
        r.members[me.uid] = "owner"
        roomJson(r, me.uid)
    }
    get("/rooms/browse") {
        val q = q("q")?.trim()?.lowercase().orEmpty()
        val tag = q("tag")?.let(::norm).orEmpty()
        rooms.values.filter { r ->
            r.isPublic && r.kind != "direct" &&
                (q.isEmpty() || q in r.title.lowercase() || r.tags.any { norm(it) == norm(q) }) &&
                (tag.isEmpty() || r.tags.any { norm(it) == tag })
        }.sortedWith(compareByDescending<Room> { activity(it) }.thenByDescending { it.updatedAt })
            .map { roomJson(it, me.uid) }.let(::jv)
    }
    get("/rooms/trending") {
        rooms.values.filter { it.isPublic && it.kind != "direct" }
            .sortedWith(compareByDescending<Room> { activity(it) }.thenByDescending { it.members.size }.thenByDescending { it.updatedAt })
            .take(10).map { roomJson(it, me.uid) }.let(::jv)
    }
    post("/rooms/join") { join(rooms.values.firstOrNull { it.joinCode == str("code")?.trim() } ?: fail(404, "no such code"), str("password")) }
    get("/invite/{code}") {
        val r = rooms.values.firstOrNull { it.joinCode == p[0] } ?: fail(404, "no such invite")
        obj("id" to r.id, "title" to r.title, "kind" to r.kind, "memberCount" to r.members.size,
            "hasPassword" to (r.password != null), "isPublic" to r.isPublic, "tags" to r.tags)
    }
    post("/invite/{code}/join") { join(rooms.values.firstOrNull { it.joinCode == p[0] } ?: fail(404, "no such invite"), null, invite = true) }
    get("/rooms/{id}") {
        val r = room(p[0])
        if (me.uid !in r.members && (!r.isPublic || r.kind == "direct")) fail(404, "no such room")
        roomJson(r, me.uid)
    }
    post("/rooms/{id}/join") { join(room(p[0]), str("password"), byId = true) }
    get("/rooms/{id}/members") {
        val r = memberRoom(p[0])
        jv(r.members.map { (uid, role) ->
            obj("uid" to uid, "handle" to handleIn(r, uid), "avatarSeed" to if (uid in r.anon) 0L else users[uid]?.avatarSeed ?: 0L, "role" to role)
        })
    }
    delete("/rooms/{id}/leave") { leave(memberRoom(p[0]), me.uid) }
    delete("/rooms/{id}") {
        val r = memberRoom(p[0])
        if (r.members[me.uid] != "owner") fail(403, "only the owner can delete")
        toRoom(r) { ev("room_deleted", "roomId" to r.id) }
        dropRoom(r)
    }
    post("/rooms/{id}/kick/{uid}") {
        val r = memberRoom(p[0])
        if (r.members[me.uid] != "owner" || p[1] == me.uid) fail(403, "only the owner can kick")
        if (p[1] !in r.members) fail(404, "not a member")
        r.kicked += p[1]
        toUser(p[1], ev("room_deleted", "roomId" to r.id))
        leave(r, p[1])
    }
    post("/rooms/{id}/mute/{uid}") {
        val r = memberRoom(p[0])
        if (r.members[me.uid] != "owner") fail(403, "only the owner can mute")
        if (p[1] !in r.members) fail(404, "not a member")
        r.muted.add(p[1])
    }
    post("/rooms/{id}/anon") {
        val r = memberRoom(p[0])
        val on = me.uid !in r.anon
        if (on) r.anon += me.uid else r.anon -= me.uid
        obj("isAnon" to on)
    }
    get("/rooms/{id}/consent/images") { consentJson(memberRoom(p[0]), me.uid) }
    post("/rooms/{id}/consent/images") {
        val r = memberRoom(p[0])
        r.consent += me.uid
        toRoom(r) { ev("consent_updated", "roomId" to r.id, "consent" to consentJson(r, it)) }
        consentJson(r, me.uid)
    }

    // Random match: a caller waits (long-poll) until a second caller arrives; both get the new direct room.
    post("/rooms/random", locked = false) {
        val anon = bool("anon") ?: false
        val w = synchronized(lock) {
            val u = me
            waiters.remove(u.uid)?.result?.complete(null)
            val other = waiters.values.firstOrNull { o -> o.uid !in u.blocked && u.uid !in (users[o.uid]?.blocked ?: emptySet()) }
            if (other != null) {
                waiters.remove(other.uid)
                val r = newDirect(other.uid, u.uid)
                if (other.anon) r.anon += other.uid
                if (anon) r.anon += u.uid
                other.result.complete(r.id)
                r.pair.forEach { uid -> toUser(uid, ev("match_found", "roomId" to r.id, "room" to roomJson(r, uid))) }
                return@post roomJson(r, u.uid)
            }
            Waiter(u.uid, anon).also { waiters[u.uid] = it }
        }
        runCatching { w.result.get(matchWaitMs, TimeUnit.MILLISECONDS) }
        synchronized(lock) {
            if (waiters[w.uid] === w) waiters.remove(w.uid)
            w.result.complete(null)
            w.result.getNow(null)?.let { rooms[it] }?.let { roomJson(it, w.uid) }
        }
    }
    delete("/rooms/random") { waiters.remove(me.uid)?.result?.complete(null) }
}
