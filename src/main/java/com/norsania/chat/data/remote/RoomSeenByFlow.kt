/*
 * Narrows a map of string sets keyed by room id to the set for roomId; the class is private to
 * this file.
 */
package com.norsania.chat.data.remote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class RoomSeenByFlow(
    private val source: Flow<Map<String, Set<String>>>,
    private val roomId: String,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // A room missing from the map emits an empty set, even if unchanged.
        source.collect { map -> collector.emit(map[roomId].orEmpty()) }
    }
}
