/*
 * Serializable request body with an optional password that defaults to null.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class JoinByIdBody(val password: String? = null)
