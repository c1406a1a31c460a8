/*
 * Serializable member record with uid, handle, a Long avatarSeed and role, all required when
 * decoding.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class MemberResponse(
    val uid: String,
    val handle: String,
    val avatarSeed: Long,
    val role: String
)
