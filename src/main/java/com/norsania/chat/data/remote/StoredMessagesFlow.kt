/*
 * Converts each emitted list of stored message entities into domain messages and keeps their
 * order; the class is private to this file.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.data.local.db.MessageEntity
import com.norsania.chat.data.local.db.toDomain
import com.norsania.chat.domain.model.Message

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class StoredMessagesFlow(
    private val source: Flow<List<MessageEntity>>,
) : Flow<List<Message>> {
    override suspend fun collect(collector: FlowCollector<List<Message>>) {
        // Each source list is mapped whole and re-emitted; nothing is cached between collectors.
        source.collect { entities -> collector.emit(entities.map(::toDomain)) }
    }
}
