package com.norsania.chat.data.remote

import com.norsania.chat.ui.components.ConnState
import kotlinx.coroutines.flow.FlowCollector

internal class ConnStateCollector(
    private val repository: RealMessageRepository,
) : FlowCollector<ConnState> {
    override suspend fun emit(value: ConnState) {
        // Once back online, send queued messages and resync every loaded room
        if (value != ConnState.Online) return
        repository.flushOutbox()
        // Iterates over a copy, so rooms added or removed meanwhile don't affect this loop.
        for (rid in repository.loadedRooms.toList()) {
            repository.launchResync(rid)
        }
    }
}
