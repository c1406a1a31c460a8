/*
 * Serializable data holder carrying a room id and a user id.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ReadReceiptPayload(val roomId: String, val uid: String)
