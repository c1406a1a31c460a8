/*
 * Holds the route patterns a navigation host matches, with placeholders in braces, plus builders
 * that fill those placeholders to give concrete destinations. Each builder inserts its argument as
 * given, without encoding.
 */
package com.norsania.chat.ui

/** Route constants for [NorsaNiaNavHost]. */
object Routes {
    const val SPLASH = "splash"
    const val PROFILE = "profile"
    const val RESTORE = "restore"
    const val RECOVERY_KEY = "recovery_key"
    const val ROOMS = "rooms"
    const val CHAT = "chat/{roomId}"
    const val ROOM_INFO = "room_info/{roomId}"
    const val MEMBERS = "members/{roomId}"
    const val BROWSE = "browse"
    const val SEARCHING = "searching"
    const val INVITE = "invite/{code}"
    const val MATCHED = "matched/{roomId}"
    const val WHISPER_INBOX = "whisper_inbox"
    const val WHISPER_THREAD = "whisper_thread/{threadId}"
    const val ACCOUNT = "account"
    /**
     * The slug is a path segment, while ct and tid are query arguments.
     */
    const val SENDER_LANDING = "sender_landing/{slug}?ct={ct}&tid={tid}"
    const val MY_LINK = "my_link"

    fun chat(roomId: String): String = "chat/$roomId"

    fun roomInfo(roomId: String): String = "room_info/$roomId"

    fun members(roomId: String): String = "members/$roomId"

    fun invite(code: String): String = "invite/$code"

    fun matched(roomId: String): String = "matched/$roomId"

    /**
     * An id of 42 gives "whisper_thread/42", which fills the {threadId} placeholder of
     * WHISPER_THREAD.
     */
    fun whisperThread(id: Long): String = "whisper_thread/$id"

    /**
     * Only the slug is filled: "abc" yields "sender_landing/abc", with no ct or tid query part.
     */
    fun senderLanding(slug: String): String = "sender_landing/$slug"
}
