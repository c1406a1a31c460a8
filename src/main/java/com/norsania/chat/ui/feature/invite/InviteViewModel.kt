package com.norsania.chat.ui.feature.invite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.domain.repo.RoomRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InviteViewModel @Inject constructor(
    private val roomRepo: RoomRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<InviteUiState>(InviteUiState.Loading)
    val state: StateFlow<InviteUiState> = _state.asStateFlow()

    /**
     * Set by load; join sends whatever code was loaded last.
     */
    private var currentCode: String = ""

    fun load(code: String) {
        currentCode = code
        // Reset before the lookup starts so the previous code's result is not shown meanwhile.
        _state.value = InviteUiState.Loading
        viewModelScope.launch {
            // Any exception from the lookup becomes null, so a failed request shows as NotFound
            // rather than Error.
            val preview = runCatching { roomRepo.invitePreview(code) }.getOrNull()
            _state.value = if (preview == null) InviteUiState.NotFound else InviteUiState.Found(preview)
        }
    }

    fun join() {
        viewModelScope.launch {
            when (val outcome = roomRepo.joinByInvite(currentCode)) {
                is JoinOutcome.Joined -> _state.value = InviteUiState.Joined(outcome.room.id)
                is JoinOutcome.NotFound -> _state.value = InviteUiState.NotFound
                else -> _state.value = InviteUiState.Error("Failed to join")
            }
        }
    }
}
