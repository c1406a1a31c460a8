/*
 * Replaces the view model's typing handles with each list the flow emits, unmerged.
 */
package com.norsania.chat.ui.feature.chat

import kotlinx.coroutines.flow.FlowCollector

internal class TypingHandlesCollector(private val viewModel: ChatViewModel) : FlowCollector<List<String>> { override suspend fun emit(value: List<String>) { viewModel._typingHandles.value = value } }
