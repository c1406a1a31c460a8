package com.norsania.chat.data.remote

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.firebase.messaging.FirebaseMessaging
import com.norsania.chat.data.local.db.MessageDao
import com.norsania.chat.data.local.db.OutboxDao
import com.norsania.chat.data.local.db.RoomSyncDao
import com.norsania.chat.domain.model.User
import com.norsania.chat.domain.repo.AuthRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter

/**
 * Holds the anonymous session and keeps the in-memory token, the prefs, the realtime socket and
 * the local chat tables in step across sign-in, recovery and logout.
 */
@Singleton
class RealAuthRepository @Inject constructor(
    private val api: ApiClient,
    private val realtime: RealtimeClient,
    private val roomRepo: RealRoomRepository,
    private val messageDao: MessageDao,
    private val outboxDao: OutboxDao,
    private val roomSyncDao: RoomSyncDao,
    @ApplicationContext private val context: Context,
) : AuthRepository {

    // Anonymous auth: the session token and profile live in the Keystore-backed
    // EncryptedSharedPreferences.
    private val prefs by lazy { createEncryptedPrefs(context) }

    /**
     * This is null until init restores a stored user or a sign-in completes.
     */
    private val _currentUser = MutableStateFlow<User?>(null)
    override val currentUser: StateFlow<User?> = _currentUser.asStateFlow()
    /** Emits when the backend sends a force_logout event over the realtime socket. */
    private val _forceLogout = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val forceLogout: SharedFlow<Unit> = _forceLogout.asSharedFlow()
    /**
     * SupervisorJob keeps one failed launch, such as a token call, from cancelling the scope and
     * the force_logout collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Completed once the encrypted-prefs read in init{} has finished, so other
    // entry points (e.g. validateSession()) can be sure the in-memory token has
    // been restored before reading it.
    private val initialized = CompletableDeferred<Unit>()

    /** Best-effort: drop this install's FCM token from the backend. Once Firebase
     *  resolves the token, the DELETE is launched on [scope] with the session's auth
     *  token as it is now; the caller continues to wipe or replace the session at once. */
    private fun unregisterFcmTokenBestEffort() {
        val authToken = api.token
        try {
            val tokenTask = FirebaseMessaging.getInstance().token
            tokenTask.addOnSuccessListener { token ->
                scope.launch {
                    // Failures of the DELETE are ignored.
                    runCatching { api.unregisterDeviceToken(token, authToken) }
                }
            }
        } catch (t: Throwable) {
            // Best effort; failures are ignored.
        }
    }

    private fun forceLocalLogout() {
        unregisterFcmTokenBestEffort()
        api.token = null
        realtime.stop()
        prefs.edit().clear().apply()
        _currentUser.value = null
        roomRepo.clear()
        // forceLocalLogout is not suspending, so the table wipe is launched and may finish after
        // the caller has moved on.
        scope.launch { clearLocalChatDb() }
    }

    init {
        // Restore session from encrypted prefs and (re)open the realtime socket if we had a token.
        scope.launch {
            try {
                prefs.getString("token", null)?.let { api.token = it }
                prefs.getString("uid", null)?.let { uid ->
                    _currentUser.value = User(
                        uid = uid,
                        handle = prefs.getString("handle", "") ?: "",
                        avatarSeed = prefs.getLong("avatarSeed", 0L),
                        avatarUrl = prefs.getString("avatarUrl", null)?.takeIf { it.isNotBlank() },
                    )
                }
                // This runs after the token restore above, so only a stored token reopens the
                // socket.
                if (api.token != null) {
                    realtime.start()
                    registerFcmToken()
                }
            } finally {
                // This is in finally so validateSession() cannot wait forever if reading prefs
                // throws.
                initialized.complete(Unit)
            }
        }

        scope.launch {
            realtime.incoming
                .filter { it.type == "force_logout" }
                .collect {
                    // forceLocalLogout sets currentUser to null before the event goes out. Only
                    // the database wipe is still in flight.
                    forceLocalLogout()
                    _forceLogout.tryEmit(Unit)
                }
        }
    }

    override suspend fun signInAnonymous(desiredHandle: String?): User = withContext(Dispatchers.IO) {
        // If a token is already stored, validate via /me — if it's still good, reuse it.
        if (api.token != null) {
            try {
                val me = api.getMe()
                val user = User(me.uid, me.handle, me.avatarSeed, me.avatarUrl)
                _currentUser.value = user
                return@withContext user
            } catch (e: SecurityException) {
                // Only a rejected token is replaced below, and the old uid's rooms go with it; a
                // network or server error reaches the caller with the session kept.
                roomRepo.clear()
                clearLocalChatDb()
            }
        }

        val resp = api.postAnonymous(desiredHandle)
        api.token = resp.token
        prefs.edit()
            .putString("token", resp.token)
            .putString("uid", resp.uid)
            .putString("handle", resp.handle)
            .putLong("avatarSeed", resp.avatarSeed)
            .putString("avatarUrl", resp.avatarUrl.orEmpty())
            .apply()
        val user = User(resp.uid, resp.handle, resp.avatarSeed, resp.avatarUrl)
        _currentUser.value = user

        realtime.start()
        registerFcmToken()
        user
    }

    /**
     * Confirms the stored token still maps to a valid user. If `/me` fails we
     * mint a new anonymous token using the cached handle so the user lands
     * inside the app instead of staring at a broken state.
     */
    suspend fun validateSession(): Unit = withContext(Dispatchers.IO) {
        // init{} restores api.token from the Keystore-backed prefs asynchronously —
        // wait for that to finish before deciding what to do, or we may observe a
        // stale/empty token here.
        initialized.await()

        if (api.token == null) return@withContext
        // Without a cached handle, validation is skipped entirely.
        val previousHandle = prefs.getString("handle", null) ?: return@withContext

        // Only a rejected token leads to minting a new user; a network or server error keeps the
        // stored session.
        runCatching { api.getMe() }
            .onSuccess { me ->
                _currentUser.value = User(me.uid, me.handle, me.avatarSeed, me.avatarUrl)
                prefs.edit()
                    .putString("handle", me.handle)
                    .putLong("avatarSeed", me.avatarSeed)
                    .putString("avatarUrl", me.avatarUrl.orEmpty())
                    .apply()
            }
            .onFailure { e ->
                if (e !is SecurityException) return@onFailure
                // Stored token is dead. Mint a new anonymous user.
                runCatching {
                    val resp = api.postAnonymous(previousHandle)
                    api.token = resp.token
                    prefs.edit()
                        .putString("token", resp.token)
                        .putString("uid", resp.uid)
                        .putString("handle", resp.handle)
                        .putLong("avatarSeed", resp.avatarSeed)
                        .putString("avatarUrl", resp.avatarUrl.orEmpty())
                        .apply()
                    _currentUser.value = User(resp.uid, resp.handle, resp.avatarSeed, resp.avatarUrl)
                    // Old rooms belong to the previous uid — drop them so the new
                    // session starts empty.
                    roomRepo.clear()
                    // The wipe runs only after the new identity is saved, and only inside this
                    // runCatching. If minting fails, the old rooms stay.
                    clearLocalChatDb()
                    // The socket and the push token move to the new uid.
                    realtime.stop()
                    realtime.start()
                    registerFcmToken()
                }
                // Even if minting a new user also fails we keep going.
            }
    }

    override suspend fun regenerateHandle(): String = withContext(Dispatchers.IO) {
        val resp = api.regenerateHandle()
        // If no user is loaded, currentUser stays null but the handle is still written to prefs.
        _currentUser.value = _currentUser.value?.copy(handle = resp.handle)
        prefs.edit().putString("handle", resp.handle).apply()
        resp.handle
    }

    override suspend fun setHandle(name: String): String = withContext(Dispatchers.IO) {
        val resp = api.setHandle(name)
        _currentUser.value = _currentUser.value?.copy(handle = resp.handle)
        prefs.edit().putString("handle", resp.handle).apply()
        resp.handle
    }

    override suspend fun deleteAccount() {
        withContext(Dispatchers.IO) {
            // Unregister the FCM token before clearing the session.
            unregisterFcmTokenBestEffort()
            // If the server delete throws, the local session is left intact. The FCM
            // unregistration has already been launched by then.
            api.deleteAccount()
            api.token = null
            realtime.stop()
            prefs.edit().clear().apply()
            _currentUser.value = null
            roomRepo.clear()
            clearLocalChatDb()
        }
    }

    override suspend fun rerollAvatar(): Long = withContext(Dispatchers.IO) {
        val resp = api.rerollAvatar()
        _currentUser.value = _currentUser.value?.copy(
            avatarSeed = resp.avatarSeed,
            avatarUrl = resp.avatarUrl,
        )
        prefs.edit()
            .putLong("avatarSeed", resp.avatarSeed)
            .putString("avatarUrl", resp.avatarUrl.orEmpty())
            .apply()
        resp.avatarSeed
    }

    override suspend fun setAvatar(seed: Long): Long = withContext(Dispatchers.IO) {
        val resp = api.setAvatar(seed)
        _currentUser.value = _currentUser.value?.copy(
            avatarSeed = resp.avatarSeed,
            avatarUrl = resp.avatarUrl,
        )
        prefs.edit()
            .putLong("avatarSeed", resp.avatarSeed)
            .putString("avatarUrl", resp.avatarUrl.orEmpty())
            .apply()
        resp.avatarSeed
    }

    override suspend fun uploadAvatarPhoto(bytes: ByteArray, mime: String): String? =
        withContext(Dispatchers.IO) {
            val resp = api.uploadAvatarPhoto(bytes, mime)
            _currentUser.value = _currentUser.value?.copy(
                avatarSeed = resp.avatarSeed,
                avatarUrl = resp.avatarUrl,
            )
            prefs.edit()
                .putLong("avatarSeed", resp.avatarSeed)
                .putString("avatarUrl", resp.avatarUrl.orEmpty())
                .apply()
            resp.avatarUrl
        }

    override suspend fun getStats(): Pair<Int, Int> = withContext(Dispatchers.IO) {
        val resp = api.getStats()
        // first is the room count, second is the message count.
        resp.roomCount to resp.messageCount
    }

    override suspend fun attachRecovery(recoveryHash: String) {
        withContext(Dispatchers.IO) {
            api.recoveryAttach(recoveryHash)
        }
    }

    override suspend fun hasRecovery(): Boolean = withContext(Dispatchers.IO) {
        // Any error, including a network failure, is reported as no recovery.
        runCatching { api.recoveryStatus() }.getOrDefault(false)
    }

    override suspend fun restoreFromRecovery(recoveryHash: String): User = withContext(Dispatchers.IO) {
        // The restore call comes first, so a failed restore leaves the current session untouched.
        val resp = api.recoveryRestore(recoveryHash)
        // Replace any locally-held session, then re-open the socket with the
        // recovered JWT so subsequent calls authenticate as the old uid.
        unregisterFcmTokenBestEffort()
        realtime.stop()
        roomRepo.clear()
        // Old rooms and tables are cleared before the recovered token is installed, so nothing
        // from the previous uid survives.
        clearLocalChatDb()

        api.token = resp.token
        prefs.edit()
            .putString("token", resp.token)
            .putString("uid", resp.uid)
            .putString("handle", resp.handle)
            .putLong("avatarSeed", resp.avatarSeed)
            .putString("avatarUrl", resp.avatarUrl.orEmpty())
            .apply()
        val user = User(resp.uid, resp.handle, resp.avatarSeed, resp.avatarUrl)
        _currentUser.value = user

        realtime.start()
        registerFcmToken()
        // Best-effort refresh so the restored account's rooms re-populate the UI.
        runCatching { roomRepo.refreshNow() }
        user
    }

    // Wipes the local message, outbox and room-sync tables; each step is best effort.
    private suspend fun clearLocalChatDb() {
        // Each table is wrapped separately, so one failing clear does not stop the others.
        runCatching { messageDao.clearAll() }
        runCatching { outboxDao.clearAll() }
        runCatching { roomSyncDao.clearAll() }
    }

    /** Best-effort: get the current FCM token from the Firebase SDK and POST it
     *  to the backend. Fire-and-forget; any failure is swallowed. */
    private fun registerFcmToken() {
        runCatching {
            // runCatching covers a synchronous throw from getInstance or token. Failures after the
            // token resolves are caught inside the launched call.
            FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
                scope.launch { runCatching { api.registerDeviceToken(token) } }
            }
        }
    }

    companion object {
        private const val ENCRYPTED_PREFS = "auth_secure"
        private const val LEGACY_PREFS = "auth"

        /**
         * Builds a Keystore-backed [EncryptedSharedPreferences]. If that fails we
         * fall back to a plain SharedPreferences file rather than crashing — the
         * session still works; only disk protection is degraded. A one-time
         * migration copies any pre-existing plain `auth` prefs into the secure file.
         */
        private fun createEncryptedPrefs(context: Context): SharedPreferences {
            val secure = try {
                val masterKey = MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build()
                EncryptedSharedPreferences.create(
                    context,
                    ENCRYPTED_PREFS,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                )
            } catch (t: Throwable) {
                // Fallback: keep the app working even if the Keystore can't be used.
                context.getSharedPreferences(ENCRYPTED_PREFS, Context.MODE_PRIVATE)
            }
            // Because prefs is lazy, this migration runs at most once per process, on the first
            // prefs access.
            migrateLegacyPrefs(context, secure)
            return secure
        }

        private fun migrateLegacyPrefs(context: Context, secure: SharedPreferences) {
            val legacy = context.getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE)
            // An empty legacy file needs no migration and no clear.
            if (legacy.all.isEmpty()) return
            // Only carry the identity across if the secure file has no token yet.
            if (secure.getString("token", null) == null) {
                secure.edit().apply {
                    legacy.getString("token", null)?.let { putString("token", it) }
                    legacy.getString("uid", null)?.let { putString("uid", it) }
                    legacy.getString("handle", null)?.let { putString("handle", it) }
                    // The contains check keeps an absent seed from being written as 0. avatarUrl
                    // is not carried over, so init reads it as null.
                    if (legacy.contains("avatarSeed")) {
                        putLong("avatarSeed", legacy.getLong("avatarSeed", 0L))
                    }
                }.apply()
            }
            // The legacy file is cleared even when the secure file already held a token, so a
            // legacy identity that was not copied is discarded.
            legacy.edit().clear().apply()
        }
    }
}
