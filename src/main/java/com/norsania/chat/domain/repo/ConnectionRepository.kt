/*
 * Exposes connection status to observers as a read-only StateFlow of ConnState.
 */
package com.norsania.chat.domain.repo

import com.norsania.chat.ui.components.ConnState
import kotlinx.coroutines.flow.StateFlow

interface ConnectionRepository {
    val state: StateFlow<ConnState>
}
