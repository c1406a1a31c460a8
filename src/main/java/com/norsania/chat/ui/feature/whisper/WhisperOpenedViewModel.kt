/*
 * Holds the state for one open whisper thread, read by id from saved navigation state. The thread
 * and the draft text are exposed as state flows. A loop reloads the thread every two seconds for
 * as long as the view model lives. Sending shows the message locally at once, then calls the
 * repository and reloads.
 */
package com.norsania.chat.ui.feature.whisper

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norsania.chat.data.remote.WhisperMessageResponse
import com.norsania.chat.data.remote.WhisperThreadResponse
import com.norsania.chat.domain.repo.WhisperRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class WhisperOpenedViewModel @Inject constructor(
    private val repo: WhisperRepository,
    savedState: SavedStateHandle
) : ViewModel() {
    /**
     * A missing or non-numeric "threadId" falls back to 0.
     */
    val threadId: Long = savedState.get<String>("threadId")?.toLongOrNull() ?: 0L
    private val _thread = MutableStateFlow<WhisperThreadResponse?>(null)
    val thread: StateFlow<WhisperThreadResponse?> = _thread.asStateFlow()
    private val _input = MutableStateFlow("")
    val input = _input.asStateFlow()

    init {
        refresh()
        // Coarse poll so the thread updates while you're in it.
        viewModelScope.launch {
            while (isActive) { delay(2_000); doRefresh() }
        }
    }
    private suspend fun doRefresh() {
        // Load failures are ignored, so the last loaded thread stays shown. markRead runs only
        // after a successful load, and its own failure is also ignored.
        runCatching { repo.getThread(threadId) }
            .onSuccess { _thread.value = it; runCatching { repo.markRead(threadId) } }
    }
    fun refresh() = viewModelScope.launch { doRefresh() }
    fun setInput(text: String) { _input.value = text }
    fun send() = viewModelScope.launch {
        val text = _input.value.trim(); if (text.isBlank()) return@launch
        _input.value = ""
        // optimistic append
        val now = System.currentTimeMillis()
        // The id is the negated current time, so now = 1000 gives id -1000.
        val optimistic = WhisperMessageResponse(-now, threadId, "out", text, null, null, now)
        // If no thread is loaded yet, the value stays null and nothing is appended.
        _thread.value = _thread.value?.let {
            it.copy(messages = it.messages + optimistic, lastMsgAt = now, lastMsgPreview = text)
        }
        // A failed reply takes the local copy back out and returns the text to an empty field.
        runCatching { repo.reply(threadId, text) }.onFailure {
            // Removal matches by equality, so if a poll has already replaced the thread, the
            // message may no longer be there.
            _thread.value = _thread.value?.let { it.copy(messages = it.messages - optimistic) }
            // The text comes back only if nothing new was typed meanwhile.
            if (_input.value.isEmpty()) _input.value = text
        }
        refresh()
    }
    fun block() = viewModelScope.launch { runCatching { repo.block(threadId) }; refresh() }
    fun delete(onDone: () -> Unit) = viewModelScope.launch {
        // onDone runs whether or not the delete succeeded.
        runCatching { repo.delete(threadId) }; onDone()
    }
}
