package com.norsania.chat.ui.feature.chat

import androidx.paging.PagingData
import androidx.paging.filter

import com.norsania.chat.domain.model.Message

/** Drops paged messages whose sender is client-side-blocked. */
internal fun filterBlocked(
    paging: PagingData<Message>,
    blocked: Set<String>,
): PagingData<Message> =
    if (blocked.isEmpty()) paging else paging.filter { it.senderUid !in blocked }
