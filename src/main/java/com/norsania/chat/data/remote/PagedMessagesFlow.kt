package com.norsania.chat.data.remote

import androidx.paging.PagingData
import androidx.paging.map
import com.norsania.chat.data.local.db.MessageEntity
import com.norsania.chat.data.local.db.toDomain
import com.norsania.chat.domain.model.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the entity PagingData flow into a domain [Message] flow —
 * transforms each element lazily via `toDomain()`.
 */
internal class PagedMessagesFlow(
    private val upstream: Flow<PagingData<MessageEntity>>,
) : Flow<PagingData<Message>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Message>>) {
        upstream.collect { page -> collector.emit(page.map { it.toDomain() }) }
    }
}
