/*
 * Serializable poll for a room that nests its option responses; myVote decodes as null when the
 * field is absent.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PollResponse(
    val id: Long,
    val roomId: String,
    val question: String,
    val options: List<PollOptionResponse>,
    val myVote: Int? = null,
    val createdAt: Long
)
