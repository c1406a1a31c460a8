package com.norsania.chat.ui.feature.invite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.domain.repo.RoomRepository

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class InviteViewModel @Inject constructor(
    private val roomRepo: RoomRepository,
) : ViewModel() {
    private val _state = MutableStateFlow<InviteUiState>(InviteUiState.Loading)
    val state: StateFlow<InviteUiState> = _state.asStateFlow()

    /**
     * Set by load; join sends whatever code was loaded last.
     */
    private var currentCode: String = ""

    /** The running lookup; a newer load cancels it so only the last code's result is shown. */
    private var lookup: Job? = null

    fun load(code: String) {
        currentCode = code
        // Reset before the lookup starts so the previous code's result is not shown meanwhile.
        _state.value = InviteUiState.Loading
        lookup?.cancel()
        lookup = viewModelScope.launch {
            // A failed request shows as Error; only a lookup that finds nothing is NotFound. A
            // cancelled lookup stops here without touching the state.
            val result = runCatching { roomRepo.invitePreview(code) }
            ensureActive()
            val preview = result.getOrNull()
            // A password-protected room asks for its password before the join.
            _state.value = when {
                result.isFailure -> InviteUiState.Error("Failed to load invite")
                preview == null -> InviteUiState.NotFound
                preview.hasPassword -> InviteUiState.PasswordRequired(preview)
                else -> InviteUiState.Found(preview)
            }
        }
    }

    /**
     * Without a password the invite itself is redeemed; with one, the invite code is joined as a
     * room code with that password, and a refusal asks again with the wrong-password hint.
     */
    fun join(password: String? = null) {
        val asked = _state.value as? InviteUiState.PasswordRequired
        viewModelScope.launch {
            val outcome =
                if (password == null) roomRepo.joinByInvite(currentCode) else roomRepo.joinByCode(currentCode, password)
            when (outcome) {
                is JoinOutcome.Joined -> _state.value = InviteUiState.Joined(outcome.room.id)
                is JoinOutcome.NotFound -> _state.value = InviteUiState.NotFound
                is JoinOutcome.PasswordRequired, is JoinOutcome.Forbidden ->
                    _state.value = asked?.copy(wrongPassword = true) ?: InviteUiState.Error("Failed to join")
                else -> _state.value = InviteUiState.Error("Failed to join")
            }
        }
    }
}
