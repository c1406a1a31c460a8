/*
 * Persists one sound on/off flag, which is on by default when never set; init must be called
 * before isEnabled or setEnabled, since both use the lateinit prefs.
 */
package com.norsania.chat.data.local

import android.content.Context
import android.content.SharedPreferences

object SoundStore {

    private const val KEY_ENABLED = "sounds_enabled"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("sound_store", Context.MODE_PRIVATE)
    }

    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, true)

    fun setEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply()
    }
}
