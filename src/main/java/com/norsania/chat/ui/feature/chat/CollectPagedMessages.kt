package com.norsania.chat.ui.feature.chat

import androidx.paging.PagingData

import com.norsania.chat.domain.model.Message

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun ChatViewModel.collectPagedMessages(
    collector: FlowCollector<PagingData<Message>>,
    id: String,
) {
    // A blank room id yields an empty page stream instead of querying the repository.
    val source = if (id.isBlank()) flowOf(PagingData.empty())
    else messageRepo.pagedMessages(id)
    // This suspends until the source completes, so it returns only when the page stream ends.
    collector.emitAll(source)
}
