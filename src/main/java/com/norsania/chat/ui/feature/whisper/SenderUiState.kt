package com.norsania.chat.ui.feature.whisper

import com.norsania.chat.data.remote.WhisperOwnerLandingResponse
import com.norsania.chat.data.remote.WhisperThreadResponse

/** Sender-side UI state for the whisper. */
sealed interface SenderUiState {
    data object Loading : SenderUiState
    /**
     * Error holds only a Kind, so any user-facing text has to be chosen by the screen.
     */
    data class Error(val kind: Kind) : SenderUiState {
        enum class Kind { LinkNotFound, Generic, SendFailed }
    }
    data class Compose(
        val owner: WhisperOwnerLandingResponse,
        val sent: Boolean,
    ) : SenderUiState

    /** Conversation view of the sender's thread with the owner. */
    data class Conversation(
        val owner: WhisperOwnerLandingResponse,
        val thread: WhisperThreadResponse,
    ) : SenderUiState

    /**
     * Closed keeps only the handle, with no owner response.
     */
    data class Closed(val handle: String) : SenderUiState
}
