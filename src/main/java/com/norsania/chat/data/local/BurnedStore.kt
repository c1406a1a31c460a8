/*
 * Keeps the set of burned message ids in a StateFlow mirrored to private SharedPreferences. init
 * must run before markBurned, which writes through the lateinit prefs; isBurned only reads the
 * set, which is empty until init.
 */
package com.norsania.chat.data.local

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * IDs de mensagens "queimadas", persistidos no próprio dispositivo.
 */
object BurnedStore {
    private const val KEY = "burned_message_ids"
    private lateinit var prefs: SharedPreferences
    private val _flow = MutableStateFlow<Set<String>>(emptySet())
    val flow: StateFlow<Set<String>> = _flow.asStateFlow()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("burned_store", Context.MODE_PRIVATE)
        // toSet copies the stored set, so later changes never touch the instance SharedPreferences
        // returned.
        _flow.value = prefs.getStringSet(KEY, emptySet())?.toSet() ?: emptySet()
    }

    fun markBurned(messageId: String) {
        // An id that is already burned returns early, skipping a redundant write and emission.
        if (messageId in _flow.value) return
        val next = _flow.value + messageId
        prefs.edit().putStringSet(KEY, next).apply()
        _flow.value = next
    }

    fun isBurned(messageId: String): Boolean = messageId in _flow.value
}
