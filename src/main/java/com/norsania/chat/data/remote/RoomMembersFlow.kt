/*
 * Turns the member cache map into one room's member list, for observeMembers.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.model.Member
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Обёртка для отображения Map -> List участников комнаты (пустой список, если комнаты нет). */
class RoomMembersFlow(
    private val source: Flow<Map<String, List<Member>>>,
    private val roomId: String
) : Flow<List<Member>> {
    override suspend fun collect(collector: FlowCollector<List<Member>>) {
        source.collect(object : FlowCollector<Map<String, List<Member>>> {
            // Any change to the map re-emits, including changes that concern other rooms.
            override suspend fun emit(value: Map<String, List<Member>>) {
                // A missing room key emits an empty list, so collectors can't tell an unknown room
                // from an empty one.
                collector.emit(value[roomId] ?: emptyList())
            }
        })
    }
}
