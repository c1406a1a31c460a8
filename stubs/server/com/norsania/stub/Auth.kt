// A stand-in for the app's chat server, for tests and the start command: accounts and tokens,
// profile, recovery hashes, push devices, blocks and reports.
package com.norsania.stub

private val WORDS = listOf("Falcon", "Comet", "Nomad", "Echo", "Pixel", "Ember", "Orbit", "Sable", "Cedar", "Lynx")

internal fun StubServer.handleTaken(h: String, except: String? = null) =
    users.values.any { it.uid != except && it.handle.equals(h, ignoreCase = true) }

internal fun StubServer.newHandle(base: String? = null): String {
    var h = base ?: (WORDS.random() + (100..999).random())
    while (handleTaken(h)) h = (base ?: WORDS.random()) + (100..9999).random()
    return h
}

internal fun StubServer.newToken(u: User) = rnd(32).also { tokens[it] = u.uid }

internal fun StubServer.authRoutes() {
    post("/auth/anonymous") {
        val u = User("u" + rnd(11), newHandle(text("handle")), randomSeed())
        users[u.uid] = u
        userJson(u, newToken(u))
    }
    get("/auth/me") { userJson(me) }
    post("/auth/regenerate-handle") { me.handle = newHandle(); obj("handle" to me.handle) }
    post("/auth/avatar") { me.avatarSeed = randomSeed(); me.avatarUrl = null; obj("avatarSeed" to me.avatarSeed, "avatarUrl" to null) }
    put("/auth/avatar") {
        me.avatarSeed = long("avatarSeed") ?: fail(400, "avatarSeed required"); me.avatarUrl = null
        obj("avatarSeed" to me.avatarSeed, "avatarUrl" to null)
    }
    post("/auth/avatar/photo") {
        me.avatarUrl = store(file()).first
        obj("avatarSeed" to me.avatarSeed, "avatarUrl" to me.avatarUrl)
    }
    patch("/auth/handle") {
        val h = text("handle") ?: fail(400, "handle required")
        if (h.length > 32) fail(400, "handle too long")
        if (handleTaken(h, me.uid)) fail(409, "handle taken")
        me.handle = h
        obj("handle" to h)
    }
    get("/auth/stats") {
        val uid = me.uid
        obj("roomCount" to rooms.values.count { uid in it.members }, "messageCount" to messages.values.count { it.senderUid == uid })
    }
    delete("/auth/account") {
        val u = me
        rooms.values.filter { u.uid in it.members }.forEach { leave(it, u.uid) }
        waiters.remove(u.uid)?.result?.complete(null)
        threads.values.removeAll { it.ownerUid == u.uid }
        devices.values.removeAll { it == u.uid }
        tokens.values.removeAll { it == u.uid }
        users.remove(u.uid)
        conns.filter { it.uid == u.uid }.forEach {
            if (it.token != token) it.send(ev("force_logout"))
            it.ws?.close(1000, "account deleted")
        }
    }

    post("/auth/recovery/attach") {
        val h = str("recoveryHash")?.lowercase()?.takeIf { it.matches(Regex("[0-9a-f]{64}")) } ?: fail(400, "bad hash")
        if (users.values.any { it.recoveryHash == h && it.uid != me.uid }) fail(409, "hash in use")
        me.apply { recoveryHash = h }
    }
    get("/auth/recovery/status") { obj("hasRecovery" to (me.recoveryHash != null)) }
    post("/auth/recovery/restore") {
        val hashes = (listOfNotNull(str("recoveryHash")) + list("recoveryHashes")).map { it.lowercase() }
        val u = users.values.firstOrNull { it.recoveryHash != null && it.recoveryHash in hashes } ?: fail(404, "unknown recovery key")
        userJson(u, newToken(u))
    }

    post("/devices") { devices.put(text("token") ?: fail(400, "token required"), me.uid) }
    delete("/devices/{token}") { if (devices[p[0]] == me.uid) devices.remove(p[0]) }

    post("/users/{uid}/block") { if (p[0] != me.uid) me.blocked += p[0] }
    get("/users/blocked") { jv(me.blocked.toList()) }
    post("/users/{uid}/report") {
        users[p[0]] ?: fail(404, "no such user")
        reports.add(obj("reporter" to me.uid, "uid" to p[0], "reason" to str("reason"), "at" to now()))
    }
}
