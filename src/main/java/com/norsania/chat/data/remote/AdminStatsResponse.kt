/*
 * Serializable stats counts, with connected users as Int and the totals as Long.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AdminStatsResponse(
    val connectedUsers: Int,
    val totalUsers: Long,
    val totalRooms: Long,
    val totalMessages: Long
)
