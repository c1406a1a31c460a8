/*
 * Orders the room list newest first by updatedAt for observeRooms, so a bumped preview moves its
 * room to the top.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.model.Room
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Обёртка для отображения Flow<List<Room>> -> Flow<List<Room>> (сортировка по updatedAt по убыванию) */
class RoomsByRecencyFlow(
    private val source: Flow<List<Room>>
) : Flow<List<Room>> {
    /**
     * Each emission is sorted afresh; nothing is kept between lists.
     */
    override suspend fun collect(collector: FlowCollector<List<Room>>) {
        source.collect(object : FlowCollector<List<Room>> {
            override suspend fun emit(value: List<Room>) {
                // The sort is stable, so rooms with equal updatedAt keep their source order. A new
                // list is emitted and the source list is not changed.
                collector.emit(value.sortedByDescending { room -> room.updatedAt })
            }
        })
    }
}
