/*
 * Replaces the view model's seen-by uid set with each set the flow emits.
 */
package com.norsania.chat.ui.feature.chat

import kotlinx.coroutines.flow.FlowCollector

internal class SeenByCollector(private val viewModel: ChatViewModel) : FlowCollector<Set<String>> { override suspend fun emit(value: Set<String>) { viewModel._seenByUids.value = value } }
