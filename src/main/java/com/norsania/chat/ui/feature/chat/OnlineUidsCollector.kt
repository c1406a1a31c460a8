/*
 * Writes each emitted online-uid list into the view model, replacing the previous one.
 */
package com.norsania.chat.ui.feature.chat

import kotlinx.coroutines.flow.FlowCollector

internal class OnlineUidsCollector(private val viewModel: ChatViewModel) : FlowCollector<List<String>> { override suspend fun emit(value: List<String>) { viewModel._onlineUids.value = value } }
