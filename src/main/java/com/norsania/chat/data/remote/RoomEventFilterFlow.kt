/*
 * Gives the socket stream restricted to room-level events; RealRoomRepository collects it, and
 * RoomEventFilterCollector does the filtering for each collector.
 */
package com.norsania.chat.data.remote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Обёртка фильтра исходящих WS-событий. */
class RoomEventFilterFlow(
    private val source: Flow<WsOutgoing>
) : Flow<WsOutgoing> {
    /**
     * Each collect starts a new collection of source, with the downstream collector wrapped in the
     * filter.
     */
    override suspend fun collect(collector: FlowCollector<WsOutgoing>) {
        source.collect(RoomEventFilterCollector(collector))
    }
}
