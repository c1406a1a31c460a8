/*
 * Fetches image consent again for the room named in each consent_updated event and writes the new
 * values into RealRoomRepository's shared room list.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.model.ImageConsent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Collector для side-effect-ветки: при consent_updated рефреш статуса. */
internal class ConsentRefreshCollector(
    private val scope: CoroutineScope,
    private val repository: RealRoomRepository
) : FlowCollector<WsOutgoing> {
    /**
     * Runs inside the collection that RealRoomRepository starts, so the network call suspends that
     * collection and later consent events wait until it ends.
     */
    override suspend fun emit(value: WsOutgoing) {
        // Events without a room id are ignored.
        val roomId = value.roomId ?: return
        // A failed or null consent fetch drops the event and leaves the rooms untouched. The next
        // consent_updated for that room fetches again.
        val fresh = runCatching { repository.api.getImageConsent(roomId) }.getOrNull() ?: return
        // update retries the lambda if _rooms changes at the same time, so the mapping must stay
        // free of side effects. Only the matching room is replaced.
        repository._rooms.update { list ->
            list.map { room ->
                if (room.id == roomId) room.copy(
                    imagesConsent = ImageConsent(mine = fresh.mine, theirs = fresh.theirs, allowed = fresh.allowed)
                ) else room
            }
        }
    }
}
