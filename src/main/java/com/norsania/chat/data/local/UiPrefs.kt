/*
 * Persists the whisper-promo dismissal flag and mirrors it in a StateFlow so observers see
 * changes; init loads the saved value into the flow and must come before dismissWhisperPromo.
 */
package com.norsania.chat.data.local

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Small persisted UI-only flags. */
object UiPrefs {

    private const val KEY_WHISPER_PROMO_DISMISSED = "whisper_promo_dismissed"
    private lateinit var prefs: SharedPreferences

    private val _whisperPromoDismissed = MutableStateFlow(false)
    val whisperPromoDismissed: StateFlow<Boolean> = _whisperPromoDismissed.asStateFlow()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("ui_prefs", Context.MODE_PRIVATE)
        // Until init runs, the flow reports false even if the promo was dismissed earlier.
        _whisperPromoDismissed.value = prefs.getBoolean(KEY_WHISPER_PROMO_DISMISSED, false)
    }

    fun dismissWhisperPromo() {
        prefs.edit().putBoolean(KEY_WHISPER_PROMO_DISMISSED, true).apply()
        _whisperPromoDismissed.value = true
    }
}
