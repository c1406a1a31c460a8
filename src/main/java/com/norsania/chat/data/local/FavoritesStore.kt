/*
 * Holds favorite room ids in a StateFlow backed by private SharedPreferences and loaded by init,
 * which must run before toggle writes. toggle flips membership, saves the whole set asynchronously
 * with apply, then publishes it.
 */
package com.norsania.chat.data.local

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Individual "My Favorites": per device, persisted in SharedPreferences.
 */
object FavoritesStore {
    private const val KEY = "favorite_room_ids"
    private lateinit var prefs: SharedPreferences
    private val _flow = MutableStateFlow<Set<String>>(emptySet())
    val flow: StateFlow<Set<String>> = _flow.asStateFlow()

    fun init(context: Context) {
        prefs = context.getSharedPreferences("favorites_store", Context.MODE_PRIVATE)
        _flow.value = prefs.getStringSet(KEY, emptySet())?.toSet() ?: emptySet()
    }

    /** Returns true if the room is now favorited, false if removed. */
    fun toggle(roomId: String): Boolean {
        val current = _flow.value
        // Toggling the same id twice restores the original set: {a} becomes {a, b}, then {a}
        // again.
        val next = if (roomId in current) current - roomId else current + roomId
        prefs.edit().putStringSet(KEY, next).apply()
        _flow.value = next
        return roomId in next
    }

    fun isFavorite(roomId: String): Boolean = roomId in _flow.value
}
