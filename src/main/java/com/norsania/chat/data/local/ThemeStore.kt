/*
 * Reads and writes a dark-theme flag in private preferences, treating an unset flag as dark.
 */
package com.norsania.chat.data.local

import android.content.Context

/** Persists the user's dark/light preference. */
object ThemeStore {

    private const val PREFS_NAME = "theme_prefs"
    private const val KEY_IS_DARK = "is_dark"

    fun isDark(context: Context): Boolean =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_IS_DARK, true)

    fun setDark(context: Context, isDark: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_IS_DARK, isDark)
            .apply()
    }

    /**
     * Flips the stored value and returns the new one; on a fresh install the first call returns
     * false, which switches to light.
     */
    fun toggle(context: Context): Boolean {
        val now = !isDark(context)
        setDark(context, now)
        return now
    }
}
