package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/** Emoji reaction body: `{ emoji }`. */
@Serializable
data class ReactionBody(val emoji: String)
