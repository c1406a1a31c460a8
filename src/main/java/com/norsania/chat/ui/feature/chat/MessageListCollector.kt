package com.norsania.chat.ui.feature.chat

import com.norsania.chat.domain.model.Message
import com.norsania.chat.notification.SoundPlayer

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MessageListCollector(private val viewModel: ChatViewModel) : FlowCollector<List<Message>> {
    override suspend fun emit(value: List<Message>) {
        viewModel._messages.update { current ->
            // The list comes newest first (the DAO's order), so the newest message is the first.
            val prevLastId = current.firstOrNull()?.id
            val newLast = value.firstOrNull()

            // Sound plays only for a new newest message from someone else, never on first load,
            // and only when it has no clientId.
            if (newLast != null &&
                newLast.id != prevLastId &&
                // Not a message already listed (the list passes through older states while an
                // optimistic row is swapped for the confirmed one).
                current.none { it.id == newLast.id } &&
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
