/*
 * Forwards message, room_updated, room_deleted and match_found events to the downstream collector
 * and drops the rest.
 */
package com.norsania.chat.data.remote

import kotlinx.coroutines.flow.FlowCollector

/** Passes only the room-level events RealRoomRepository applies to its list. */
class RoomEventFilterCollector(
    private val downstream: FlowCollector<WsOutgoing>
) : FlowCollector<WsOutgoing> {
    override suspend fun emit(value: WsOutgoing) {
        if (value.type in setOf("message", "room_updated", "room_deleted", "match_found")) downstream.emit(value)
    }
}
