/*
 * A closed set of join results, so a when can cover every case; only Joined and Error carry data.
 */
package com.norsania.chat.domain.repo

import com.norsania.chat.domain.model.Room

sealed class JoinOutcome {
    data class Joined(val room: Room) : JoinOutcome()
    data object PasswordRequired : JoinOutcome()
    data object NotFound : JoinOutcome()
    data object Forbidden : JoinOutcome()
    data class Error(val code: Int) : JoinOutcome()
}
