/*
 * Carries user identity and avatar data decoded with kotlinx.serialization; absent avatarUrl or
 * token fields decode as null.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class UserResponse(
    val uid: String,
    val handle: String,
    val avatarSeed: Long,
    val avatarUrl: String? = null,
    val token: String? = null
)
