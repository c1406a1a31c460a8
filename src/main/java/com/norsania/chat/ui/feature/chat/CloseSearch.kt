/*
 * A click handler object that closes the chat screen's search bar by writing to the searchOpen
 * state it was given.
 */
package com.norsania.chat.ui.feature.chat

import androidx.compose.runtime.MutableState

internal class CloseSearch(
    private val searchOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Assigns false rather than toggling, so repeated calls keep search closed.
        searchOpen.value = false
    }
}
