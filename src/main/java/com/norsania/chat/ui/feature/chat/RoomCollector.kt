/*
 * Writes each emitted room, null included, straight into the view model's room state.
 */
package com.norsania.chat.ui.feature.chat

import com.norsania.chat.domain.model.Room

import kotlinx.coroutines.flow.FlowCollector

internal class RoomCollector(private val viewModel: ChatViewModel) : FlowCollector<Room?> { override suspend fun emit(value: Room?) { viewModel._room.value = value } }
