/*
 * Narrows a per-room map to one room's keys and drops the values.
 */
package com.norsania.chat.data.remote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class RoomTypingFlow(
    private val source: Flow<Map<String, Map<String, Any>>>,
    private val roomId: String,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect { map ->
            collector.emit((map[roomId].orEmpty()).keys.toList())
        }
    }
}
