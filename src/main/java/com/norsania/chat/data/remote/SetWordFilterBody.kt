/*
 * Serializable payload that carries a single list of banned words.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SetWordFilterBody(
    val bannedWords: List<String>,
)
