package com.norsania.chat.data.local

import android.content.Context

/**
 * Records whether the user has accepted Meen's content policy.
 * Changing the version suffix of the key makes earlier acceptances no longer count.
 */
object PolicyStore {

    private const val PREFS = "meen_policy"
    private const val KEY_ACCEPTED = "content_policy_accepted_v1"

    /**
     * With no stored value this returns false, so a fresh install counts as not accepted.
     */
    fun isAccepted(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_ACCEPTED, false)

    /**
     * This only ever stores true; nothing here revokes an acceptance.
     */
    fun setAccepted(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_ACCEPTED, true).apply()
    }
}
