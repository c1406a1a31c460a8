/*
 * Serializable reply body; both fields default to null, so either may be left out.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WhisperReplyBody(
    val text: String? = null,
    val mediaKey: String? = null,
)
