/*
 * Serializable payload pairing a Long avatarSeed with an optional avatarUrl.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RerollAvatarResponse(
    val avatarSeed: Long,
    val avatarUrl: String? = null,
)
