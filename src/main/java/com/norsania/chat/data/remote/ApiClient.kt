/*
 * Wraps the chat server's REST API as blocking calls on one shared OkHttpClient. Each method
 * builds a URL under BASE_URL and, through authRequest, attaches the bearer token held in the
 * mutable token field when one is set. It encodes any body with the shared Json instance, runs
 * execute() on the calling thread, and decodes the reply into a response type. Authenticated calls
 * send no Authorization header until a caller stores a token, for example after postAnonymous or
 * recoveryRestore. Failure handling differs by method: some throw, some map status codes to
 * JoinResult, some return null, false or an empty list, and some close the response without
 * checking its status.
 */
package com.norsania.chat.data.remote

import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

@Singleton
class ApiClient @Inject constructor() {

    /**
     * BASE_URL is a getter, so the system property is read again on every request; setting it at
     * runtime redirects calls built afterwards.
     */
    companion object {
        /** The system property `norsania.server`, when set, replaces the default REST base. */
        val BASE_URL: String get() = System.getProperty("norsania.server") ?: "https://api.norsania.example"
    }

    /**
     * Session bearer token. While it is null, authRequest adds no header, and registerDeviceToken
     * and whisperStartDm return before sending anything. It is read when each request is built, so
     * a change does not affect a request already built.
     */
    var token: String? = null

    /**
     * With ignoreUnknownKeys, fields that the response classes do not declare are skipped instead
     * of failing decoding. encodeDefaults writes properties whose value equals their declared
     * default instead of omitting them.
     */
    val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Used for every JSON body, including the "{}" and "" placeholder bodies that POST needs,
     * because OkHttp rejects a POST built without a body.
     */
    private val jsonMediaType = "application/json".toMediaType()

    /**
     * Timeouts: 15 s to connect, 30 s per read, 15 s per write. findRandomRoom derives a copy with
     * newBuilder, which keeps this client's connection pool and dispatcher.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    // ── Helpers ──────────────────────────────────────────────────────────────

    private fun Request.Builder.auth(token: String?) = token?.let { addHeader("Authorization", "Bearer $it") } ?: this

    /**
     * Buffers the whole body into a string; a body can be consumed only once. A null body gives
     * "", and decoding "" into a response type throws a SerializationException.
     */
    private fun Response.bodyText() = body?.string() ?: ""

    /**
     * The path is appended verbatim after BASE_URL, so callers must URL-encode any user-supplied
     * segment first (as removeReaction and whisperOwnerMeta do). The token header is attached only
     * if a token is set at this moment, or [token] is given.
     */
    private fun authRequest(path: String, token: String? = this.token) = Request.Builder().url("$BASE_URL$path").auth(token)

    // ── Version check ─────────────────────────────────────────────────────────

    fun checkVersion(): VersionCheckResponse? {
        // Built without authRequest, so no Authorization header is sent even when a token is set.
        val req = Request.Builder().url("$BASE_URL/version").get().build()
        // runCatching is inline, so `return null` inside it returns from checkVersion itself.
        // Non-2xx responses, I/O errors and bodies that fail to decode all end as null.
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return null
                json.decodeFromString<VersionCheckResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    // ── Auth ─────────────────────────────────────────────────────────────────

    fun postAnonymous(handle: String? = null): UserResponse {
        // Unauthenticated. The response is decoded without a status check, so an error body that
        // does not match UserResponse throws. The method does not change the token field.
        val body = json.encodeToString(AnonymousAuthBody(handle)).toRequestBody(jsonMediaType)
        val req = Request.Builder().url("$BASE_URL/auth/anonymous").post(body).build()
        // decodeFromString takes its type argument from the function's return type here and in the
        // other single-expression decodes below.
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    /**
     * Sends whatever token is current; with a null token the request goes out with no header.
     */
    fun getMe(): UserResponse {
        // A rejected token (401) throws SecurityException, so callers can tell it from a network
        // or server error. Any other body is decoded as UserResponse, and one that does not match
        // that shape throws.
        val req = authRequest("/auth/me").get().build()
        client.newCall(req).execute().use { resp ->
            if (resp.code == 401) throw SecurityException("token rejected")
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun regenerateHandle(): RegenerateHandleResponse {
        // Status is not checked; the reply is decoded directly, so a non-2xx body that does not
        // fit RegenerateHandleResponse throws.
        val req = authRequest("/auth/regenerate-handle").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun rerollAvatar(): RerollAvatarResponse {
        // POST on /auth/avatar; setAvatar uses PUT on the same path with an explicit seed.
        val req = authRequest("/auth/avatar").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun uploadAvatarPhoto(imageBytes: ByteArray, mimeType: String): RerollAvatarResponse {
        // Picks only the file name's extension: "image/png" gives avatar.png, and any other type,
        // such as "image/heic", gives avatar.jpg. The part's content type stays the mimeType that
        // was passed in.
        val ext = when (mimeType) {
            "image/png" -> "png"; "image/gif" -> "gif"; "image/webp" -> "webp"; else -> "jpg"
        }
        // toMediaType throws IllegalArgumentException when mimeType is not a well-formed media
        // type, before any request is made.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "avatar.$ext", imageBytes.toRequestBody(mimeType.toMediaType()))
            .build()
        val req = authRequest("/auth/avatar/photo").post(body).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun getStats(): StatsResponse {
        val req = authRequest("/auth/stats").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    /**
     * Example: seed 42 is sent as {"avatarSeed":42}.
     */
    fun setAvatar(seed: Long): RerollAvatarResponse {
        val body = json.encodeToString(mapOf("avatarSeed" to seed)).toRequestBody(jsonMediaType)
        val req = authRequest("/auth/avatar").put(body).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun setHandle(handle: String): RegenerateHandleResponse {
        // The handle is serialized as a JSON string, so quotes or backslashes in it are escaped by
        // the encoder.
        val body = json.encodeToString(mapOf("handle" to handle)).toRequestBody(jsonMediaType)
        // OkHttp has no patch() shortcut on this builder path, so method("PATCH", body) is used;
        // the same applies in editMessage and whisperUpdateSettings.
        val req = authRequest("/auth/handle").method("PATCH", body).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun deleteAccount() {
        val req = authRequest("/auth/account").delete().build()
        // Throws on non-2xx without reading the body, as I/O failures do, so the caller keeps
        // the session of an account that still exists.
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw RuntimeException("delete account failed: ${resp.code}")
        }
    }

    // ── Rooms ─────────────────────────────────────────────────────────────────

    fun getRooms(): List<RoomResponse> {
        val req = authRequest("/rooms").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun getRoom(roomId: String): RoomResponse {
        // roomId goes into the path without encoding, as in the other room calls below.
        val req = authRequest("/rooms/$roomId").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun createRoom(
        title: String,
        kind: String,
        password: String? = null,
        isPublic: Boolean = true,
        tags: List<String> = emptyList(),
    ): RoomResponse {
        // A blank password becomes null, so "   " creates the room as if no password were given.
        val body = json.encodeToString(
            CreateRoomBody(title, kind, password?.takeIf { it.isNotBlank() }, isPublic, tags)
        ).toRequestBody(jsonMediaType)
        val req  = authRequest("/rooms").post(body).build()
        // The body is read inside use and the status is checked after the response is closed. The
        // code stays readable after closing, and a failure message carries both code and body
        // text.
        val resp = client.newCall(req).execute()
        val text = resp.use { it.bodyText() }
        if (!resp.isSuccessful) throw RuntimeException("createRoom failed: ${resp.code} $text")
        return json.decodeFromString(text)
    }

    fun browseRooms(query: String? = null, tag: String? = null): List<RoomResponse> {
        // Builds the query string with `first` choosing "?" or "&". Example: query "cats & dogs"
        // and tag "pets" give "?q=cats+%26+dogs&tag=pets". Blank or null values are skipped, and
        // with both skipped the path is plain "/rooms/browse".
        val params = buildString {
            var first = true
            fun add(k: String, v: String) { append(if (first) "?" else "&"); append("$k=${URLEncoder.encode(v, "UTF-8")}"); first = false }
            query?.takeIf { it.isNotBlank() }?.let { add("q", it) }
            tag?.takeIf   { it.isNotBlank() }?.let { add("tag", it) }
        }
        val req = authRequest("/rooms/browse$params").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun invitePreview(code: String): RoomPreviewResponse? {
        // Unauthenticated. A non-2xx status returns null, but I/O errors and decode failures still
        // throw, because there is no runCatching here.
        val req = Request.Builder().url("$BASE_URL/invite/$code").get().build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return null
            // Decoding into the nullable type means a literal JSON null body also yields null.
            return json.decodeFromString<RoomPreviewResponse?>(resp.body!!.string())
        }
    }

    fun joinRoom(code: String, password: String? = null): JoinResult {
        // A blank password is sent as null, as in createRoom.
        val body = json.encodeToString(JoinRoomBody(code, password?.takeIf { it.isNotBlank() }))
            .toRequestBody(jsonMediaType)
        val req = authRequest("/rooms/join").post(body).build()
        // The body is read before the status is inspected, and only the 2xx branch decodes it.
        client.newCall(req).execute().use { resp ->
            val text = resp.bodyText()
            // Status mapping: any 2xx decodes the room into Ok, any 401 becomes PasswordRequired,
            // and 404 becomes NotFound. Every other code, including 403, becomes Error(code).
            return when {
                resp.code in 200..299 -> JoinResult.Ok(json.decodeFromString(text))
                resp.code == 401 -> JoinResult.PasswordRequired
                resp.code == 404 -> JoinResult.NotFound
                else -> JoinResult.Error(resp.code)
            }
        }
    }

    /** Joins a room by its id — POST /rooms/{roomId}/join. */
    fun joinRoomById(roomId: String, password: String? = null): JoinResult {
        val body = json.encodeToString(JoinByIdBody(password?.takeIf { it.isNotBlank() }))
            .toRequestBody(jsonMediaType)
        val req = authRequest("/rooms/$roomId/join").post(body).build()
        client.newCall(req).execute().use { resp ->
            val text = resp.bodyText()
            // Unlike joinRoom, 403 has its own Forbidden result; other non-2xx codes still become
            // Error(code).
            return when {
                resp.code in 200..299 -> JoinResult.Ok(json.decodeFromString(text))
                resp.code == 401      -> JoinResult.PasswordRequired
                resp.code == 403      -> JoinResult.Forbidden
                resp.code == 404      -> JoinResult.NotFound
                else                  -> JoinResult.Error(resp.code)
            }
        }
    }

    fun getMembers(roomId: String): List<MemberResponse> {
        val req = authRequest("/rooms/$roomId/members").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    /**
     * The response is closed unread and its status ignored; only I/O failures throw. The other
     * fire-and-forget calls below that end in execute().close() behave the same way.
     */
    fun leaveRoom(roomId: String) {
        val req = authRequest("/rooms/$roomId/leave").delete().build()
        client.newCall(req).execute().close()
    }

    // ── Messages ──────────────────────────────────────────────────────────────

    fun getMessages(roomId: String, before: Long? = null, limit: Int = 50): List<MessageResponse> {
        // Example: before null gives "?limit=50", and before 900 gives "?limit=50&before=900".
        val params = buildString {
            append("?limit=$limit")
            if (before != null) append("&before=$before")
        }
        val req = authRequest("/rooms/$roomId/messages$params").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun sendMessage(
        roomId: String,
        text: String? = null,
        replyToId: Long? = null,
        mediaUrl: String? = null,
        mediaType: String? = null,
        burnAfterRead: Boolean = false,
        clientId: String? = null,
    ): MessageResponse {
        // Every optional field is passed through as given, and nulls are written into the JSON
        // body.
        val body = json.encodeToString(
            SendMessageBody(text, replyToId, mediaUrl, mediaType, burnAfterRead, clientId)
        ).toRequestBody(jsonMediaType)
        val req = authRequest("/rooms/$roomId/messages").post(body).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    /**
     * Delegates to sendMessage, leaving media unset and burnAfterRead false.
     */
    fun sendReply(roomId: String, text: String, replyToId: Long, clientId: String? = null): MessageResponse =
        sendMessage(roomId, text = text, replyToId = replyToId, clientId = clientId)

    /**
     * The part is always named image.jpg whatever mimeType is; the given mimeType is only used as
     * the part's content type.
     */
    fun uploadMedia(roomId: String, imageBytes: ByteArray, mimeType: String): MediaUploadResponse {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", "image.jpg", imageBytes.toRequestBody(mimeType.toMediaType()))
            .build()
        val req = authRequest("/rooms/$roomId/media").post(body).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun burnMessage(messageId: Long) {
        // Sends an empty body where most other bodiless POSTs here send "{}".
        val req = authRequest("/messages/$messageId/burn").post("".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    fun addReaction(messageId: Long, emoji: String) {
        val body = json.encodeToString(ReactionBody(emoji)).toRequestBody(jsonMediaType)
        val req  = authRequest("/messages/$messageId/reactions").post(body).build()
        client.newCall(req).execute().close()
    }

    fun removeReaction(messageId: Long, emoji: String) {
        // The emoji becomes a path segment, so it is form-encoded first. Example: "+1" becomes
        // "%2B1". A space would become "+", not "%20".
        val encoded = URLEncoder.encode(emoji, "UTF-8")
        val req = authRequest("/messages/$messageId/reactions/$encoded").delete().build()
        client.newCall(req).execute().close()
    }

    fun markRead(roomId: String) {
        val req = authRequest("/rooms/$roomId/read").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    fun deleteRoom(roomId: String) {
        val req = authRequest("/rooms/$roomId").delete().build()
        client.newCall(req).execute().close()
    }

    fun deleteMessage(messageId: Long) {
        val req = authRequest("/messages/$messageId").delete().build()
        client.newCall(req).execute().close()
    }

    /**
     * The reply is decoded without a status check, so a non-2xx body that does not fit
     * MessageResponse throws.
     */
    fun editMessage(messageId: Long, text: String): MessageResponse {
        val body = json.encodeToString(EditMessageBody(text)).toRequestBody(jsonMediaType)
        val req  = authRequest("/messages/$messageId").method("PATCH", body).build()
        client.newCall(req).execute().use { resp -> return json.decodeFromString(resp.bodyText()) }
    }

    /**
     * Fixed page size of 50, whatever the caller last used with getMessages.
     */
    fun loadMoreMessages(roomId: String, before: Long): List<MessageResponse> =
        getMessages(roomId, before = before, limit = 50)

    fun messagesAfter(roomId: String, afterId: Long, limit: Int = 100): List<MessageResponse> {
        // afterId and limit are numbers, so they go into the query unencoded.
        val req = authRequest("/rooms/$roomId/messages?after=$afterId&limit=$limit").get().build()
        client.newCall(req).execute().use { resp -> return json.decodeFromString(resp.bodyText()) }
    }

    fun searchMessages(roomId: String, q: String): List<MessageResponse> {
        // Example: "hi there" is sent as q=hi+there.
        val encoded = URLEncoder.encode(q, "UTF-8")
        val req = authRequest("/rooms/$roomId/messages/search?q=$encoded").get().build()
        client.newCall(req).execute().use { resp -> return json.decodeFromString(resp.bodyText()) }
    }

    /**
     * Authenticated only by the X-Admin-Secret header; the bearer token is not added.
     */
    fun getAdminStats(adminSecret: String): AdminStatsResponse {
        val req = Request.Builder()
            .url("$BASE_URL/admin/stats")
            .addHeader("X-Admin-Secret", adminSecret)
            .get().build()
        client.newCall(req).execute().use { resp -> return json.decodeFromString(resp.bodyText()) }
    }

    // ── Pinned message ────────────────────────────────────────────────────────

    fun getPinnedMessage(roomId: String): PinnedMessageResponse? {
        // runCatching wraps only the decode, so a non-2xx status or a malformed body gives null
        // while I/O errors still throw.
        val req = authRequest("/rooms/$roomId/pinned").get().build()
        return client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) null
            else runCatching { json.decodeFromString<PinnedMessageResponse>(resp.body!!.string()) }.getOrNull()
        }
    }

    /**
     * Same result rules as getPinnedMessage; a successful pin returns the decoded pinned message.
     */
    fun pinMessage(roomId: String, messageId: Long): PinnedMessageResponse? {
        val req = authRequest("/rooms/$roomId/pin/$messageId")
            .post("{}".toRequestBody(jsonMediaType)).build()
        return client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) null
            else runCatching { json.decodeFromString<PinnedMessageResponse>(resp.body!!.string()) }.getOrNull()
        }
    }

    fun unpinMessage(roomId: String) {
        val req = authRequest("/rooms/$roomId/pin").delete().build()
        client.newCall(req).execute().close()
    }

    // ── Room admin ────────────────────────────────────────────────────────────

    fun joinByInvite(code: String): JoinResult {
        // Only 2xx and 404 are told apart; 401 and 403 here become Error(code).
        val req = authRequest("/invite/$code/join")
            .post("{}".toRequestBody(jsonMediaType)).build()
        return client.newCall(req).execute().use { resp ->
            val text = resp.bodyText()
            when {
                resp.code in 200..299 -> JoinResult.Ok(json.decodeFromString(text))
                resp.code == 404      -> JoinResult.NotFound
                else                  -> JoinResult.Error(resp.code)
            }
        }
    }

    fun kickMember(roomId: String, targetUid: String) {
        // targetUid is interpolated unencoded into the path; the same holds for muteMember and
        // unmuteMember.
        val req = authRequest("/rooms/$roomId/kick/$targetUid")
            .post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    fun muteMember(roomId: String, targetUid: String) {
        val req = authRequest("/rooms/$roomId/mute/$targetUid")
            .post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    fun unmuteMember(roomId: String, targetUid: String) {
        val req = authRequest("/rooms/$roomId/unmute/$targetUid")
            .post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    fun toggleAnon(roomId: String): Boolean {
        val req = authRequest("/rooms/$roomId/anon")
            .post("{}".toRequestBody(jsonMediaType)).build()
        // `return@use false` leaves only the use block, and that value becomes the result.
        // Example: {"isAnon":true} gives true, while a missing key, a non-2xx status or a body
        // that fails to decode gives false. I/O errors still throw.
        return client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) return@use false
            runCatching {
                json.decodeFromString<Map<String, Boolean>>(resp.body!!.string())["isAnon"] ?: false
            }.getOrDefault(false)
        }
    }

    fun setWordFilter(roomId: String, bannedWords: List<String>) {
        // The whole list is sent each time; an empty list is encoded as [].
        val body = json.encodeToString(SetWordFilterBody(bannedWords)).toRequestBody(jsonMediaType)
        val req  = authRequest("/rooms/$roomId/filter").post(body).build()
        client.newCall(req).execute().close()
    }

    // ── Trending rooms ────────────────────────────────────────────────────────

    fun getTrendingRooms(): List<RoomResponse> {
        val req = authRequest("/rooms/trending").get().build()
        // The early `return emptyList()` is a non-local return from the function. Non-2xx, I/O and
        // decode failures all give an empty list.
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return emptyList()
                json.decodeFromString<List<RoomResponse>>(resp.body!!.string())
            }
        }.getOrDefault(emptyList())
    }

    // ── Polls ─────────────────────────────────────────────────────────────────

    fun createPoll(roomId: String, question: String, options: List<String>): PollResponse? {
        // Any failure, including I/O errors, is swallowed and gives null, so callers cannot tell a
        // rejected poll from a network error.
        val body = json.encodeToString(CreatePollBody(question, options)).toRequestBody(jsonMediaType)
        val req  = authRequest("/rooms/$roomId/polls").post(body).build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<PollResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    fun votePoll(pollId: Long, optionIndex: Int): PollResponse? {
        // optionIndex is placed in the path as given, with no range check on this side.
        val req = authRequest("/polls/$pollId/vote/$optionIndex")
            .post("{}".toRequestBody(jsonMediaType)).build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<PollResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    fun getPoll(pollId: Long): PollResponse? {
        val req = authRequest("/polls/$pollId").get().build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<PollResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    // ── Safety ────────────────────────────────────────────────────────────────

    fun reportMessage(messageId: String, reason: String) {
        // messageId is a String here, unlike the Long ids elsewhere. I/O errors propagate, whereas
        // reportUser swallows them.
        val body = json.encodeToString(ReportBody(reason)).toRequestBody(jsonMediaType)
        val req  = authRequest("/messages/$messageId/report").post(body).build()
        client.newCall(req).execute().close()
    }

    fun blockUser(uid: String) {
        val req = authRequest("/users/$uid/block")
            .post("{}".toRequestBody(jsonMediaType)).build()
        // runCatching swallows I/O errors and the status is never read, so the caller gets no
        // signal of success or failure. unblockUser and reportUser behave the same way.
        runCatching { client.newCall(req).execute().close() }
    }

    fun unblockUser(uid: String) {
        val req = authRequest("/users/$uid/block").delete().build()
        runCatching { client.newCall(req).execute().close() }
    }

    fun getBlockedUsers(): List<String> {
        val req = authRequest("/users/blocked").get().build()
        // Decodes a bare JSON array of strings. Any failure gives an empty list, which looks the
        // same as having no blocked users.
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) emptyList()
                else json.decodeFromString<List<String>>(resp.bodyText())
            }
        }.getOrDefault(emptyList())
    }

    fun reportUser(uid: String, reason: String) {
        val body = json.encodeToString(ReportBody(reason)).toRequestBody(jsonMediaType)
        val req  = authRequest("/users/$uid/report").post(body).build()
        runCatching { client.newCall(req).execute().close() }
    }

    // ── Matchmaking ───────────────────────────────────────────────────────────

    fun findRandomRoom(anon: Boolean): RoomResponse? {
        // The body is built first so it can be reused by the request built below.
        val body = json.encodeToString(FindRandomBody(anon)).toRequestBody(jsonMediaType)
        // Long-poll call, so it gets a longer read timeout than the default.
        val longPollClient = client.newBuilder()
            .readTimeout(70, TimeUnit.SECONDS)
            .build()
        val req = authRequest("/rooms/random").post(body).build()
        // A read timeout, a non-2xx status, an I/O error and a decode failure all give null.
        return runCatching {
            longPollClient.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<RoomResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    fun cancelRandomSearch() {
        // Uses the regular client, so it can be sent from another thread while findRandomRoom is
        // still blocked on the same path.
        val req = authRequest("/rooms/random").delete().build()
        runCatching { client.newCall(req).execute().close() }
    }

    // ── Image consent ─────────────────────────────────────────────────────────

    fun getImageConsent(roomId: String): ImageConsentResponse? {
        // Every failure, including I/O, gives null; setImageConsent follows the same rules.
        val req = authRequest("/rooms/$roomId/consent/images").get().build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<ImageConsentResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    fun setImageConsent(roomId: String): ImageConsentResponse? {
        val req = authRequest("/rooms/$roomId/consent/images")
            .post("{}".toRequestBody(jsonMediaType)).build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<ImageConsentResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    // ── Device registration ────────────────────────────────────────────────────

    fun registerDeviceToken(token: String) {
        // Only meaningful when authenticated
        if (this.token == null) return
        // The parameter `token` shadows the field, which is why the check above reads this.token.
        // Example body: {"token":"<device token>","platform":"android"}.
        val body    = json.encodeToString(mapOf("token" to token, "platform" to "android")).toRequestBody(jsonMediaType)
        val request = authRequest("/devices").post(body).build()
        // Status and I/O errors are both ignored.
        runCatching { client.newCall(request).execute().close() }
    }

    fun unregisterDeviceToken(token: String, authToken: String? = this.token) {
        // The device token becomes a path segment, so it is encoded to keep "/" or ":" from
        // changing the route. authToken is the session that registered it, which may have ended.
        val encoded = URLEncoder.encode(token, "UTF-8")
        // authToken defaults to the field's value at call time. Passing null sends the DELETE
        // without an Authorization header.
        val req = authRequest("/devices/$encoded", authToken).delete().build()
        runCatching { client.newCall(req).execute().close() }
    }

    // ── Whisper — landing, DM and send ────────────────────────────────────────

    /** GET /u/{slug}/meta — public owner landing. Returns null on failure. */
    fun whisperOwnerMeta(slug: String): WhisperOwnerLandingResponse? {
        val encoded = URLEncoder.encode(slug, "UTF-8")
        // Unauthenticated; any failure gives null.
        val req = Request.Builder().url("$BASE_URL/u/$encoded/meta").get().build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<WhisperOwnerLandingResponse>(resp.body!!.string())
            }
        }.getOrNull()
    }

    /**
     * POST /whisper/{slug}/dm — open (or resume) a Whisper DM with {slug}.
     * Returns null when not authenticated or on failure.
     *
     * [claimToken], when not blank, is forwarded as ?ct=<token>.
     */
    fun whisperStartDm(slug: String, claimToken: String? = null): RoomResponse? {
        // Reads the field, so a cleared session gives null without any network call.
        if (token == null) return null
        val encoded = URLEncoder.encode(slug, "UTF-8")
        // Example: claimToken "a b" becomes "?ct=a+b"; null or blank gives no query at all.
        val ctParam = claimToken?.takeIf { it.isNotBlank() }
            ?.let { "?ct=${URLEncoder.encode(it, "UTF-8")}" } ?: ""
        val req = authRequest("/whisper/$encoded/dm$ctParam")
            .post("".toRequestBody(jsonMediaType)).build()
        return runCatching {
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) null
                else json.decodeFromString<RoomResponse>(resp.bodyText())
            }
        }.getOrNull()
    }

    /** POST /whisper/send/{slug} — open (or reopen) a Whisper thread. */
    fun whisperSend(
        slug: String,
        body: WhisperSendBody
    ): WhisperSendResponse {
        // Sent without authRequest, so no Authorization header is attached even when a token is
        // set.
        val encoded = URLEncoder.encode(slug, "UTF-8")
        val reqBody = json.encodeToString(body).toRequestBody(jsonMediaType)
        val req = Request.Builder().url("$BASE_URL/whisper/send/$encoded")
            .post(reqBody).build()
        client.newCall(req).execute().use { resp ->
            val text = resp.bodyText()
            // The exception message carries both status code and body text, as in createRoom.
            if (!resp.isSuccessful) throw RuntimeException("send failed: ${resp.code} $text")
            return json.decodeFromString(text)
        }
    }

    /** GET /whisper/claim/{threadId}?token= — claim view, sent without the auth header. */
    fun whisperClaimGet(threadId: Long, claimToken: String): WhisperThreadResponse {
        // The claim token travels only in the query string, form-encoded.
        val enc = URLEncoder.encode(claimToken, "UTF-8")
        val req = Request.Builder()
            .url("$BASE_URL/whisper/claim/$threadId?token=$enc")
            .get().build()
        // Status is not checked; an error body that does not fit WhisperThreadResponse throws.
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    /** POST /whisper/claim/{threadId}/send?token= — reply from inside claim view. */
    fun whisperClaimSend(threadId: Long, claimToken: String, text: String) {
        // Sent without the Authorization header, like whisperClaimGet.
        val enc = URLEncoder.encode(claimToken, "UTF-8")
        val body = json.encodeToString(WhisperReplyBody(text))
            .toRequestBody(jsonMediaType)
        val req = Request.Builder()
            .url("$BASE_URL/whisper/claim/$threadId/send?token=$enc")
            .post(body).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw RuntimeException("whisper reply failed: ${resp.code}")
        }
    }

    // ── Whisper — owner inbox / profile / settings ────────────────────────────

    fun whisperGetMe(): WhisperProfileResponse {
        val req = authRequest("/whisper/me").get().build()
        client.newCall(req).execute().use { resp -> return json.decodeFromString(resp.bodyText()) }
    }

    fun whisperUpdateSettings(body: WhisperSettingsBody) {
        val reqBody = json.encodeToString(body).toRequestBody(jsonMediaType)
        val req = authRequest("/whisper/me/settings").method("PATCH", reqBody).build()
        client.newCall(req).execute().close()
    }

    /**
     * The reply is decoded as a string-to-string map and the status is not checked. A missing
     * "slug" key gives an empty string, and a body of another shape throws.
     */
    fun whisperRegenerateSlug(): String {
        val req = authRequest("/whisper/me/regenerate-slug").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString<Map<String, String>>(resp.bodyText())["slug"] ?: ""
        }
    }

    /**
     * Same decoding rules as whisperRegenerateSlug, reading the "shortCode" key instead.
     */
    fun whisperRegenerateShortCode(): String {
        val req = authRequest("/whisper/me/regenerate-shortcode").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString<Map<String, String>>(resp.bodyText())["shortCode"] ?: ""
        }
    }

    fun whisperInbox(): List<WhisperInboxItemResponse> {
        val req = authRequest("/whisper/inbox").get().build()
        client.newCall(req).execute().use { resp ->
            return json.decodeFromString(resp.bodyText())
        }
    }

    fun whisperGetThread(threadId: Long): WhisperThreadResponse {
        val req = authRequest("/whisper/thread/$threadId").get().build()
        client.newCall(req).execute().use { resp -> return json.decodeFromString(resp.bodyText()) }
    }

    fun whisperReply(threadId: Long, text: String) {
        val body = json.encodeToString(WhisperReplyBody(text)).toRequestBody(jsonMediaType)
        val req = authRequest("/whisper/thread/$threadId/reply").post(body).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw RuntimeException("whisper reply failed: ${resp.code}")
        }
    }

    fun whisperBlock(threadId: Long) {
        val req = authRequest("/whisper/thread/$threadId/block").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    fun whisperToggleMute(threadId: Long): Boolean {
        val req = authRequest("/whisper/thread/$threadId/mute").post("{}".toRequestBody(jsonMediaType)).build()
        // Status is not checked. Any decode failure, including that of an error body, gives false,
        // while I/O errors still throw.
        client.newCall(req).execute().use { resp ->
            return runCatching { json.decodeFromString<Map<String, Boolean>>(resp.body!!.string())["muted"] ?: false }.getOrDefault(false)
        }
    }

    fun whisperDeleteThread(threadId: Long) {
        val req = authRequest("/whisper/thread/$threadId").delete().build()
        client.newCall(req).execute().close()
    }

    fun whisperMarkRead(threadId: Long) {
        val req = authRequest("/whisper/thread/$threadId/read").post("{}".toRequestBody(jsonMediaType)).build()
        client.newCall(req).execute().close()
    }

    // ── Recovery key ──────────────────────────────────────────────────────────

    fun recoveryAttach(recoveryHash: String) {
        // Throws on a non-2xx status; the body is closed unread.
        val body = json.encodeToString(RecoveryAttachBody(recoveryHash)).toRequestBody(jsonMediaType)
        val req  = authRequest("/auth/recovery/attach").post(body).build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw RuntimeException("recovery attach failed: ${resp.code}")
        }
    }

    fun recoveryStatus(): Boolean {
        val req = authRequest("/auth/recovery/status").get().build()
        // Status is not checked. An error body that fails to decode gives false, the same as
        // hasRecovery being false; I/O errors still throw.
        return client.newCall(req).execute().use { resp ->
            val text = resp.bodyText()
            runCatching { json.decodeFromString<RecoveryStatusResponse>(text).hasRecovery }.getOrDefault(false)
        }
    }

    fun recoveryRestore(recoveryHash: String): UserResponse {
        val body = json.encodeToString(RecoveryRestoreBody(recoveryHash)).toRequestBody(jsonMediaType)
        // No auth header here
        val req  = Request.Builder().url("$BASE_URL/auth/recovery/restore").post(body).build()
        // The body is read before the status check but left out of the exception message. The
        // token field is not updated here.
        client.newCall(req).execute().use { resp ->
            val text = resp.bodyText()
            if (!resp.isSuccessful) throw RuntimeException("restore failed: ${resp.code}")
            return json.decodeFromString(text)
        }
    }
}
