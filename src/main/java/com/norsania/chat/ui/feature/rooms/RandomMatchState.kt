/*
 * Closed set of states a random-match search moves through, from Idle to a result.
 */
package com.norsania.chat.ui.feature.rooms

sealed class RandomMatchState {
    object Idle : RandomMatchState()
    object Searching : RandomMatchState()
    data class Matched(val roomId: String) : RandomMatchState()
    /**
     * Published when the search request succeeds but returns no room.
     */
    object Timeout : RandomMatchState()
    data class Error(val message: String) : RandomMatchState()
}
