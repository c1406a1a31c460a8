/*
 * Serializable request body whose three fields are all optional and default to null.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WhisperSendBody(
    val text: String? = null,
    val mediaKey: String? = null,
    val claimToken: String? = null,
)
