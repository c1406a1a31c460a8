/*
 * Serializable poll choice holding its index, label text and vote count.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PollOptionResponse(
    val index: Int,
    val text: String,
    val voteCount: Int
)
