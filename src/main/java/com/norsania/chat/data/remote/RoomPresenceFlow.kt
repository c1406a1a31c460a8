/*
 * Narrows a map of string lists keyed by room id to the list for roomId; the class is private to
 * this file.
 */
package com.norsania.chat.data.remote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class RoomPresenceFlow(
    private val source: Flow<Map<String, List<String>>>,
    private val roomId: String,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // A room missing from the map emits an empty list, and every source emission re-emits.
        source.collect { map -> collector.emit(map[roomId].orEmpty()) }
    }
}
