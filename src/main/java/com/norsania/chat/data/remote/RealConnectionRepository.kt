/*
 * Provides the connection state from the realtime client as the app-wide ConnectionRepository
 * singleton.
 */
package com.norsania.chat.data.remote

import com.norsania.chat.domain.repo.ConnectionRepository
import com.norsania.chat.ui.components.ConnState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.StateFlow

/** Wrap the RealtimeClient's state for the connection repository. */
@Singleton
class RealConnectionRepository @Inject constructor(
    private val realtime: RealtimeClient,
) : ConnectionRepository {
    /**
     * Read once at construction, with no mapping or buffering added.
     */
    override val state: StateFlow<ConnState> = realtime.state
}
