/*
 * Handles Firebase Cloud Messaging callbacks: a new token is re-registered with the server in the
 * background, and each incoming message is routed by its "type" data field to one
 * NotificationHelper post call. Payload fields are read once at the top with fallbacks, then a
 * when picks the branch. Chat messages are skipped for muted rooms and for the room
 * ActiveRoomTracker reports as open. Room creation also refreshes the room list and whisper inbox.
 */
package com.norsania.chat.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norsania.chat.AppUrls
import com.norsania.chat.R
import com.norsania.chat.data.local.MuteStore
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.data.remote.RealRoomRepository
import com.norsania.chat.domain.repo.WhisperRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * FCM message handler. Reads the data payload and decides which
 * notification to show, if any, via [NotificationHelper].
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class MeenMessagingService : Hilt_MeenMessagingService() {

    /**
     * Filled by Hilt through the generated base class, so these must not be read before injection
     * has run.
     */
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var roomRepository: RealRoomRepository
    @Inject lateinit var whisperRepository: WhisperRepository

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope's other jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        // Only the first 16 characters of the token are logged.
        Log.i(TAG, "onNewToken: ${token.take(16)}…")
        scope.launch {
            // Wrapped so a failed re-registration request never crashes
            // the process.
            runCatching { apiClient.registerDeviceToken(token) }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        // Runs on every message, before any branch posts, including types that post nothing.
        NotificationHelper.createChannels(this)
        val data = message.data
        // A payload without "type" is handled as a chat message.
        val type = data["type"] ?: "message"
        val roomId = data["roomId"]
        val from = data["senderHandle"] ?: data["title"] ?: "Meen"
        val text = data["text"] ?: message.notification?.body
        // A missing or non-numeric id, such as "abc", falls back to the current time in
        // milliseconds.
        val messageId = data["messageId"]?.toLongOrNull() ?: System.currentTimeMillis()

        Log.i(TAG, "onMessageReceived: type=$type roomId=$roomId from=$from")

        // Unknown types match no branch and post nothing.
        when (type) {
            // Refreshes the room list and the whisper inbox, then notifies
            // unless the room is muted.
            "room_created" -> {
                // Called directly on the callback thread, unlike the inbox refresh, which is
                // launched on the IO scope.
                roomRepository.refresh()
                scope.launch { runCatching { whisperRepository.refreshInbox() } }
                // A null roomId is never treated as muted, so it still notifies.
                if (roomId != null && MuteStore.isMuted(roomId)) return
                NotificationHelper.postAdminNotification(
                    this,
                    title = data["title"] ?: getString(R.string.notif_new_chat_title),
                    body = text ?: getString(R.string.notif_new_chat_body),
                    roomId = roomId,
                )
            }

            "message" -> {
                // A chat message without a roomId is dropped.
                if (roomId == null) return
                if (MuteStore.isMuted(roomId)) return
                // Only suppress when the user is *in this exact room*.
                if (ActiveRoomTracker.activeRoomId.value == roomId) return
                NotificationHelper.postMessageNotification(
                    this,
                    id = NotificationHelper.messageNotifId(messageId),
                    from = from,
                    text = text,
                    roomId = roomId,
                )
            }

            "whisper" -> {
                // The thread id falls back to messageId, which may itself be the current time.
                NotificationHelper.postWhisperNotification(
                    this,
                    title = data["title"] ?: getString(R.string.notif_whisper_new_title),
                    body = text ?: "",
                    threadId = data["threadId"]?.toLongOrNull() ?: messageId,
                )
            }

            "admin_notif" -> {
                NotificationHelper.postAdminNotification(
                    this,
                    title = data["title"] ?: "Meen",
                    body = text ?: "",
                )
            }

            "version_update" -> {
                val downloadUrl = data["downloadUrl"]
                    ?: AppUrls.DOWNLOAD_URL
                NotificationHelper.postUpdateNotification(this, downloadUrl)
            }
        }
    }

    companion object {
        private const val TAG = "MeenFcm"
    }
}
