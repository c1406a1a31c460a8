/*
 * Sealed set of room-join outcomes, so a when over it must cover all four.
 */
package com.norsania.chat.ui.feature.browse

sealed class JoinUiEvent {
    data class NeedsPassword(val roomId: String, val title: String) : JoinUiEvent()
    data class Joined(val roomId: String) : JoinUiEvent()
    data object Failed : JoinUiEvent()
    data object WrongPassword : JoinUiEvent()
}
