package com.norsania.chat.ui.feature.members

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.repo.MessageRepository
import com.norsania.chat.domain.repo.RoomRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MembersViewModel @Inject constructor(
    private val roomRepo: RoomRepository,
    private val messageRepo: MessageRepository,
) : ViewModel() {
    private val _members = MutableStateFlow<List<Member>>(emptyList())
    val members: StateFlow<List<Member>> = _members.asStateFlow()

    /** Uids online in the room, from the realtime presence events. */
    private val _onlineUids = MutableStateFlow<Set<String>>(emptySet())
    val onlineUids: StateFlow<Set<String>> = _onlineUids.asStateFlow()

    private var loadJob: Job? = null

    /**
     * Each call cancels the collectors of the previous one and starts the given room's, so only
     * that room writes the list.
     */
    fun load(roomId: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            launch {
                roomRepo.observeMembers(roomId)
                    .collect { _members.value = it }
            }
            launch { messageRepo.observePresence(roomId).collect { _onlineUids.value = it.toSet() } }
        }
    }
}
