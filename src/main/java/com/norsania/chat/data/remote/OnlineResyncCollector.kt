/*
 * Catches up after a reconnect: on each Online state it reloads every room the message repository
 * has opened, then sends queued messages.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.ui.components.ConnState
import kotlinx.coroutines.flow.FlowCollector

internal class OnlineResyncCollector(
    private val repository: RealMessageRepository,
) : FlowCollector<ConnState> {
    /**
     * Offline and Reconnecting are ignored; each Online emission received runs the whole pass
     * again.
     */
    override suspend fun emit(value: ConnState) {
        // Once back online, load or resync every opened room (one whose first fetch failed still
        // has no anchor), then send queued messages: a sent message moves its room's sync anchor
        // past the messages missed meanwhile.
        if (value != ConnState.Online) return
        // Iterates over a copy, so rooms added or removed meanwhile don't affect this loop.
        for (rid in repository.loadedRooms.toList()) {
            repository.loadInitial(rid)
        }
        repository.flushOutbox()
    }
}
