/*
 * Stores per-room mute flags in private preferences keyed by room id; init must run first, as
 * every call uses the lateinit prefs.
 */
package com.norsania.chat.data.local

import android.content.Context
import android.content.SharedPreferences

object MuteStore {

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("mute_store", Context.MODE_PRIVATE)
    }

    fun mute(roomId: String) {
        prefs.edit().putBoolean(roomId, true).apply()
    }

    fun unmute(roomId: String) {
        // Removes the key instead of storing false; isMuted treats a missing key as not muted.
        prefs.edit().remove(roomId).apply()
    }

    fun isMuted(roomId: String): Boolean =
        prefs.getBoolean(roomId, false)

    /** Toggles mute state and returns the new state: true = muted, false = unmuted. */
    fun toggle(roomId: String): Boolean {
        val nowMuted = !isMuted(roomId)
        if (nowMuted) mute(roomId) else unmute(roomId)
        return nowMuted
    }
}
