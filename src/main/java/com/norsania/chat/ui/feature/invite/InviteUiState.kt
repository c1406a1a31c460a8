/*
 * Invite lookup states: loading, a room preview, a password prompt, not found, joined with a room
 * id, or an error.
 */
package com.norsania.chat.ui.feature.invite

import com.norsania.chat.domain.model.RoomPreview

sealed class InviteUiState {
    data object Loading : InviteUiState()
    data class Found(val preview: RoomPreview) : InviteUiState()
    /**
     * wrongPassword starts false and marks a prompt shown again after a refused password.
     */
    data class PasswordRequired(val preview: RoomPreview, val wrongPassword: Boolean = false) : InviteUiState()
    data object NotFound : InviteUiState()
    data class Joined(val roomId: String) : InviteUiState()
    data class Error(val message: String) : InviteUiState()
}
