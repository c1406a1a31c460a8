package com.norsania.chat.notification

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Process-wide tracker for the room currently open on screen, so the FCM
 * service can suppress a message notification for the chat the user is
 * looking at. A message for any other room still notifies.
 *
 * Pure in-memory singleton; nothing is persisted.
 */
object ActiveRoomTracker {
    private val _activeRoomId = MutableStateFlow<String?>(null)
    /**
     * Read-only view for observers; only enter and leave change the value.
     */
    val activeRoomId: StateFlow<String?> = _activeRoomId

    /**
     * Last call wins: entering B while A is active replaces A without needing leave(A).
     */
    fun enter(roomId: String) {
        _activeRoomId.value = roomId
    }

    fun leave(roomId: String) {
        // Only clear if we're still on this room, so a late leave(A)
        // doesn't wipe an already entered room B.
        if (_activeRoomId.value == roomId) _activeRoomId.value = null
    }
}
