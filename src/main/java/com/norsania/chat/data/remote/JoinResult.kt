/*
 * Sealed join result: a room on success, three fixed failures, or an Error with an integer code.
 */
package com.norsania.chat.data.remote

/** Outcome of a join attempt. */
sealed class JoinResult {
    data class Ok(val room: RoomResponse) : JoinResult()
    object PasswordRequired : JoinResult()
    object Forbidden : JoinResult()
    object NotFound : JoinResult()
    data class Error(val code: Int) : JoinResult()
}
