/*
 * Feeds the browse screen from a few state flows. The query and tag flows are combined, and that
 * combined stream drives one long-running collector that refreshes rooms and loading; setQuery and
 * selectTag do no more than write those flows. Tags are derived from whatever rooms are listed.
 * Join attempts run in viewModelScope and leave one outcome in event, which stays there until
 * consumeEvent clears it.
 */
package com.norsania.chat.ui.feature.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.domain.repo.RoomRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Public rooms for the browse screen, reloaded whenever the query or the tag changes, and the
 * join attempts made from it.
 */
@HiltViewModel
class BrowseRoomsViewModel @Inject constructor(
    private val roomRepo: RoomRepository,
) : ViewModel() {

    private val _rooms = MutableStateFlow<List<Room>>(emptyList())
    val rooms: StateFlow<List<Room>> = _rooms.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    private val _selectedTag = MutableStateFlow<String?>(null)
    val selectedTag: StateFlow<String?> = _selectedTag.asStateFlow()

    /** The tags of the rooms listed now. */
    val availableTags: StateFlow<List<String>> = _rooms
        .map { rooms -> rooms.flatMap { it.tags }.distinct() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Outcome of the last join attempt; null once the screen has consumed it. */
    private val _event = MutableStateFlow<JoinUiEvent?>(null)
    val event: StateFlow<JoinUiEvent?> = _event.asStateFlow()

    init {
        // A new query or tag cancels the load still running for the previous one.
        viewModelScope.launch {
            // combine emits as soon as both flows hold a value, so the initial empty query with no
            // tag loads the unfiltered list right away in init.
            combine(_query, _selectedTag) { q, tag -> q to tag }.collectLatest { (q, tag) ->
                _loading.value = true
                // A failed browse call empties the list rather than keeping the previous rooms.
                _rooms.value = runCatching { roomRepo.browse(q, tag) }.getOrDefault(emptyList())
                _loading.value = false
            }
        }
    }

    fun setQuery(query: String) { _query.value = query }

    fun selectTag(tag: String?) { _selectedTag.value = tag }

    /**
     * StateFlow drops a value equal to the current one, so clearing to null lets the same outcome,
     * for example WrongPassword twice in a row, reach the screen again.
     */
    fun consumeEvent() { _event.value = null }

    /** A room the user is in opens at once; any other is joined first. */
    fun verifyAndJoin(roomId: String, onJoined: (String) -> Unit) {
        // An id not among the listed rooms does nothing, and onJoined is not called.
        val room = _rooms.value.firstOrNull { it.id == roomId } ?: return
        if (room.isMember) onJoined(roomId) else attemptJoin(room, null)
    }

    /**
     * Joins [room] with [password] (null for none). A refused join without a password asks for
     * one; with a password it reports the password as wrong.
     */
    fun attemptJoin(room: Room, password: String?) {
        viewModelScope.launch {
            _event.value = when (roomRepo.joinById(room.id, password)) {
                is JoinOutcome.Joined -> JoinUiEvent.Joined(room.id)
                JoinOutcome.PasswordRequired ->
                    if (password == null) JoinUiEvent.NeedsPassword(room.id, room.title) else JoinUiEvent.WrongPassword
                // Forbidden only counts as a wrong password when one was sent; a refusal without a
                // password is a plain failure.
                JoinOutcome.Forbidden -> if (password == null) JoinUiEvent.Failed else JoinUiEvent.WrongPassword
                else -> JoinUiEvent.Failed
            }
        }
    }
}
