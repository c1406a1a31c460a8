/*
 * Narrows the room list to the one room with roomId, for observeRoom.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.model.Room
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Обёртка для отображения Flow<List<Room>> -> Flow<Room?> */
class RoomByIdFlow(
    private val source: Flow<List<Room>>,
    private val roomId: String
) : Flow<Room?> {
    /**
     * Every list emission re-emits, even when only other rooms changed, so collectors may see the
     * same room again.
     */
    override suspend fun collect(collector: FlowCollector<Room?>) {
        source.collect(object : FlowCollector<List<Room>> {
            override suspend fun emit(value: List<Room>) {
                // If ids repeat, the first match wins. null is still emitted when no room matches,
                // so collectors see the room disappear.
                collector.emit(value.firstOrNull { room -> room.id == roomId })
            }
        })
    }
}
