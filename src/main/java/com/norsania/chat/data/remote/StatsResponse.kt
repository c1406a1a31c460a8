/*
 * Serializable data holder pairing a room count with a message count.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class StatsResponse(val roomCount: Int, val messageCount: Int)
