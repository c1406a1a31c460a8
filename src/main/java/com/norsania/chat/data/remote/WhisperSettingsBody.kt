/*
 * Holds three optional whisper settings flags for serialization, each null unless given.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class WhisperSettingsBody(
    val inboxOpen: Boolean? = null,
    val allowImages: Boolean? = null,
    val wordFilter: Boolean? = null,
)
