/*
 * Builds and posts every app notification through one private post(). Each public poster picks a
 * channel, a notification id and an Intent. post wraps that Intent in an immutable PendingIntent
 * keyed by the same id. The id decides replacement: messages get one per message, whispers one per
 * thread, admin posts one per room or title, and updates share one fixed id. createChannels
 * registers the four channels that post refers to by id.
 */
package com.norsania.chat.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norsania.chat.MainActivity
import com.norsania.chat.R

/**
 * Posts the app's notifications. A tap opens MainActivity with the extra that names the screen:
 * the room id for a room, the inbox flag for the whisper inbox; an update opens its download URL.
 */
object NotificationHelper {
    /**
     * These ids are shared by createChannels and post, so every channel a post names is one that
     * createChannels registers.
     */
    private const val CHANNEL_MESSAGES = "messages"
    private const val CHANNEL_WHISPER = "whisper"
    private const val CHANNEL_ADMIN = "admin"
    private const val CHANNEL_UPDATES = "updates"
    /**
     * Fixed id, so each new update notification replaces the previous one instead of stacking.
     */
    private const val UPDATE_NOTIF_ID = 1

    /** Creating a channel that exists already only renames it, so this may run before every post. */
    fun createChannels(ctx: Context) {
        manager(ctx).createNotificationChannels(
            listOf(
                NotificationChannel(CHANNEL_MESSAGES, ctx.getString(R.string.channel_messages), NotificationManager.IMPORTANCE_HIGH),
                NotificationChannel(CHANNEL_WHISPER, ctx.getString(R.string.channel_whispers), NotificationManager.IMPORTANCE_HIGH),
                NotificationChannel(CHANNEL_ADMIN, ctx.getString(R.string.channel_announcements), NotificationManager.IMPORTANCE_DEFAULT),
                NotificationChannel(CHANNEL_UPDATES, ctx.getString(R.string.channel_updates), NotificationManager.IMPORTANCE_DEFAULT),
            ),
        )
    }

    /** One notification per message, so two messages never replace each other. */
    fun messageNotifId(messageId: Long): Int = messageId.hashCode()

    fun postMessageNotification(ctx: Context, id: Int, from: String, text: String?, roomId: String) {
        // A null text falls back to the generic new-chat body. The room id extra tells
        // MainActivity which room to open.
        post(ctx, id, CHANNEL_MESSAGES, from, text ?: ctx.getString(R.string.notif_new_chat_body), openApp(ctx).putExtra(MainActivity.EXTRA_ROOM_ID, roomId))
    }

    /** With a roomId the tap opens that room, otherwise just the app. */
    fun postAdminNotification(ctx: Context, title: String, body: String, roomId: String? = null) {
        val intent = openApp(ctx).apply { if (roomId != null) putExtra(MainActivity.EXTRA_ROOM_ID, roomId) }
        // The id is the hash of the room id, or of the title when there is no room. Example: two
        // announcements for room "r1" share one id, so the second replaces the first.
        post(ctx, (roomId ?: title).hashCode(), CHANNEL_ADMIN, title, body, intent)
    }

    fun postWhisperNotification(ctx: Context, title: String, body: String, threadId: Long) {
        // ifBlank also catches whitespace-only bodies such as "  ", not just empty ones.
        val text = body.ifBlank { ctx.getString(R.string.notif_whisper_fallback) }
        // Keyed by thread, so a new whisper in the same thread replaces that thread's earlier
        // notification. The tap opens only the inbox.
        post(ctx, threadId.hashCode(), CHANNEL_WHISPER, title, text, openApp(ctx).putExtra(MainActivity.EXTRA_OPEN_WHISPER_INBOX, true))
    }

    fun postUpdateNotification(ctx: Context, downloadUrl: String) {
        // ACTION_VIEW on the URL goes to whichever app handles the link, not to MainActivity.
        post(
            ctx, UPDATE_NOTIF_ID, CHANNEL_UPDATES,
            ctx.getString(R.string.notif_update_title), ctx.getString(R.string.notif_update_body),
            Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)),
        )
    }

    private fun manager(ctx: Context) = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity at the top of the task. It
     * receives the new extras through onNewIntent instead of a second instance being stacked.
     */
    private fun openApp(ctx: Context) = Intent(ctx, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    // The notification id doubles as the request code, so each notification keeps its own extras.
    private fun post(ctx: Context, id: Int, channel: String, title: String, text: String, intent: Intent) {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE stops the receiving side from altering the Intent.
        val tap = PendingIntent.getActivity(
            ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // Auto-cancel dismisses the notification when it is tapped.
        val notification = Notification.Builder(ctx, channel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // Posting with an id that is already showing updates that notification in place.
        manager(ctx).notify(id, notification)
    }
}
