/*
 * Serializable request body with a required code and an optional password that defaults to null.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class JoinRoomBody(val code: String, val password: String? = null)
