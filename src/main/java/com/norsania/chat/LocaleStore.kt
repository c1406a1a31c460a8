/*
 * Reads and writes the saved language code in a private SharedPreferences file, falling back to
 * Arabic when none is stored.
 */
package com.norsania.chat

import android.content.Context

/**
 * App-wide language preference, stored in its own small SharedPreferences file.
 */
object LocaleStore {
    private const val PREFS_NAME = "locale_prefs"
    private const val KEY_LOCALE = "locale"
    private const val DEFAULT_LOCALE = "ar" // Arabic baseline

    fun getLocale(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // getString is declared nullable, so the elvis fallback keeps the returned code non-null.
        return prefs.getString(KEY_LOCALE, DEFAULT_LOCALE) ?: DEFAULT_LOCALE
    }

    /**
     * apply() writes to disk in the background.
     */
    fun setLocale(context: Context, lang: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LOCALE, lang)
            .apply()
    }
}
