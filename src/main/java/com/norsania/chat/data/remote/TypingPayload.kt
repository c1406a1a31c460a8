/*
 * Serializable record linking a room id with a uid and handle.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class TypingPayload(val roomId: String, val uid: String, val handle: String)
