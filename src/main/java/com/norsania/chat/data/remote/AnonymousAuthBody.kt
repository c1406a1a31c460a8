/*
 * Serializable request body whose handle is null when omitted.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AnonymousAuthBody(
    val handle: String? = null
)
