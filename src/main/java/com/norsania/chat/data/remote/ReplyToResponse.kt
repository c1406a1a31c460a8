/*
 * Serializable record of id, sender handle and text; text defaults to null when absent.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ReplyToResponse(
    val id: Long,
    val senderHandle: String,
    val text: String? = null,
)
