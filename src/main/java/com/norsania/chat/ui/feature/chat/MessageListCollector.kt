package com.norsania.chat.ui.feature.chat

import com.norsania.chat.domain.model.Message
import com.norsania.chat.notification.SoundPlayer

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MessageListCollector(private val viewModel: ChatViewModel) : FlowCollector<List<Message>> {
    override suspend fun emit(value: List<Message>) {
        viewModel._messages.update { current ->
            val prevLastId = current.lastOrNull()?.id
            val newLast = value.lastOrNull()

            // Sound plays only for a new last message from someone else, never on first load, and
            // only when it has no clientId.
            if (newLast != null &&
                newLast.id != prevLastId &&
                current.isNotEmpty() &&
                newLast.senderUid != viewModel.currentUserUid &&
                newLast.clientId == null
            ) {
                SoundPlayer.playReceive()
            }

            // Incoming messages lack local reaction state, so keep the current myReactions by id,
            // else the incoming value.
            val myReactionsMap = current.associateBy({ it.id }, { it.myReactions })
            value.map { msg -> msg.copy(myReactions = myReactionsMap[msg.id] ?: msg.myReactions) }
        }
    }
}
