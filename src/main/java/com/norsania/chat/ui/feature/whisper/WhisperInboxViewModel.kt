/*
 * Backs the whisper inbox screen: items exposes the repository's inbox flow directly, while
 * refresh, mute, block and delete launch repository calls in viewModelScope. A refresh starts on
 * construction, and busy is true only while a refresh runs. runCatching swallows every failure, so
 * the screen gets no error signal.
 */
package com.norsania.chat.ui.feature.whisper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.data.remote.WhisperInboxItemResponse
import com.norsania.chat.domain.repo.WhisperRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class WhisperInboxViewModel @Inject constructor(
    private val repo: WhisperRepository,
) : ViewModel() {

    val items: StateFlow<List<WhisperInboxItemResponse>> = repo.inbox

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init {
        refresh()
    }

    fun refresh() = viewModelScope.launch {
        _busy.value = true
        // runCatching keeps a thrown refresh from skipping the reset below, so busy returns to
        // false even on failure.
        runCatching { repo.refreshInbox() }
        _busy.value = false
    }

    /**
     * Each action returns its Job, and nothing here reloads the list afterwards, so any change
     * appears only through repo.inbox.
     */
    fun mute(id: Long) = viewModelScope.launch { runCatching { repo.toggleMute(id) } }
    fun block(id: Long) = viewModelScope.launch { runCatching { repo.block(id) } }
    fun delete(id: Long) = viewModelScope.launch { runCatching { repo.delete(id) } }
}
