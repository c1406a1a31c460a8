package com.norsania.chat.ui.feature.rooms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.data.remote.RealRoomRepository
import com.norsania.chat.data.remote.RealtimeClient
import com.norsania.chat.data.remote.toDomain

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Drives the random-match feature: ask the backend for a random room,
 * and surface the result (match, timeout or error) to the UI so it can
 * navigate into the new room.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class RandomMatchViewModel @Inject constructor(
    private val api: ApiClient,
    private val realRoomRepo: RealRoomRepository,
    private val realtime: RealtimeClient,
) : ViewModel() {

    private val _state = MutableStateFlow<RandomMatchState>(RandomMatchState.Idle)
    val state: StateFlow<RandomMatchState> = _state.asStateFlow()

    private var searchJob: Job? = null

    fun startSearch(anon: Boolean) {
        val existing = searchJob
        // While a search is still running, this call does nothing; a finished or cancelled job
        // allows a new search.
        if (existing != null && existing.isActive) return
        _state.value = RandomMatchState.Searching
        searchJob = viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.findRandomRoom(anon) }
                // A search cancelled while its request was in flight publishes nothing, so the
                // Idle that cancel set stays.
                .also { ensureActive() }
                .onSuccess { dto ->
                    if (dto != null) {
                        val domain = dto.toDomain()
                        realRoomRepo.refresh()
                        realtime.subscribe(domain.id)
                        // Matched is published only after the refresh and subscribe, so the UI
                        // opens a room that is already listed and subscribed.
                        _state.value = RandomMatchState.Matched(domain.id)
                    } else {
                        // A null response means no room was found, reported as Timeout.
                        _state.value = RandomMatchState.Timeout
                    }
                }
                .onFailure { err ->
                    _state.value = RandomMatchState.Error(err.message ?: "search_failed")
                }
        }
    }

    fun cancel() {
        searchJob?.cancel()
        searchJob = null
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { api.cancelRandomSearch() }
        }
        // Idle is set at once without waiting for the backend cancel, whose failure is ignored.
        _state.value = RandomMatchState.Idle
    }

    fun reset() { _state.value = RandomMatchState.Idle }

    override fun onCleared() {
        super.onCleared()
        // If the user backed out of the screen mid-search, make sure the
        // backend pool is cleaned up so we don't leave a dangling waiter.
        if (state.value is RandomMatchState.Searching) {
            // viewModelScope is already cancelled once the ViewModel is cleared, so GlobalScope is
            // used to still send the backend cancel.
            GlobalScope.launch(Dispatchers.IO) {
                runCatching { api.cancelRandomSearch() }
            }
        }
    }
}
