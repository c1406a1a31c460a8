/*
 * Reports a connection state fixed at Online: the read-only StateFlow wraps a MutableStateFlow
 * that no other code holds, so it never emits anything else.
 */
package com.norsania.chat.data.fake

import com.norsania.chat.domain.repo.ConnectionRepository
import com.norsania.chat.ui.components.ConnState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class FakeConnectionRepository @Inject constructor() : ConnectionRepository {
    override val state: StateFlow<ConnState> =
        MutableStateFlow(ConnState.Online).asStateFlow()
}
