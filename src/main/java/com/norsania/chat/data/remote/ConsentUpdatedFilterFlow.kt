/*
 * Narrows the socket event stream to consent_updated events for ConsentRefreshCollector.
 */
package com.norsania.chat.data.remote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Пропускает только события consent_updated. */
class ConsentUpdatedFilterFlow(
    private val source: Flow<WsOutgoing>
) : Flow<WsOutgoing> {
    override suspend fun collect(collector: FlowCollector<WsOutgoing>) {
        // Every collect starts its own collection of source; on a shared flow such as the socket's
        // incoming stream, events sent before that point are not seen.
        source.collect(object : FlowCollector<WsOutgoing> {
            override suspend fun emit(value: WsOutgoing) {
                // The match is exact and case-sensitive. Every other event type is dropped without
                // being emitted.
                if (value.type == "consent_updated") collector.emit(value)
            }
        })
    }
}
