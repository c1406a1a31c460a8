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
        // getString returns a nullable type; the elvis keeps the result non-null.
        return prefs.getString(KEY_LOCALE, DEFAULT_LOCALE) ?: DEFAULT_LOCALE
    }

    /**
     * lang is stored unchecked; apply() writes asynchronously.
     */
    fun setLocale(context: Context, lang: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LOCALE, lang)
            .apply()
    }

    /**
     * Returns [base] with the saved language set as its locale and layout direction. setDefault
     * is process-wide, so default-locale formatting follows it too.
     */
    fun wrap(base: Context): Context {
        val locale = java.util.Locale(getLocale(base))
        java.util.Locale.setDefault(locale)
        // Only the fields set here override the base configuration.
        val config = android.content.res.Configuration().apply {
            setLocale(locale)
            setLayoutDirection(locale)
        }
        return base.createConfigurationContext(config)
    }
}
