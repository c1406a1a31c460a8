/*
 * Exposes one room and its member list as state flows, fed by repository streams that init starts,
 * and runs leave and delete actions for a room. Both flows keep their last value until a new
 * collector emits, so after switching rooms the old room's data shows briefly.
 */
package com.norsania.chat.ui.feature.roominfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.repo.RoomRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RoomInfoViewModel @Inject constructor(
    private val roomRepo: RoomRepository
) : ViewModel() {

    private val _room = MutableStateFlow<Room?>(null)
    val room: StateFlow<Room?> = _room.asStateFlow()

    private val _members = MutableStateFlow<List<Member>>(emptyList())
    val members: StateFlow<List<Member>> = _members.asStateFlow()

    private var initJob: Job? = null

    /**
     * Room and members are collected independently, and room stays null until its first emission.
     * Each call replaces the two collectors of the previous one.
     */
    fun init(roomId: String) {
        // Cancelling the parent job also cancels both child collectors, because they are launched
        // inside its scope.
        initJob?.cancel()
        initJob = viewModelScope.launch {
            launch { roomRepo.observeRoom(roomId).collect { _room.value = it } }
            launch { roomRepo.observeMembers(roomId).collect { _members.value = it } }
        }
    }

    fun leaveRoom(roomId: String, onDone: () -> Unit) {
        viewModelScope.launch {
            // runCatching swallows any failure, so onDone runs only when leaving succeeds and the
            // caller gets no signal otherwise.
            runCatching { roomRepo.leaveRoom(roomId) }.onSuccess { onDone() }
        }
    }

    fun deleteRoom(roomId: String, onDone: () -> Unit) {
        viewModelScope.launch {
            // Same rule as leaveRoom: the callback runs only if the delete call returns normally.
            runCatching { roomRepo.deleteRoom(roomId) }.onSuccess { onDone() }
        }
    }
}
