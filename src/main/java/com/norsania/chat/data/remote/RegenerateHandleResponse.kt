/*
 * Serializable record carrying one required string, handle, mapped through kotlinx.serialization.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RegenerateHandleResponse(val handle: String)
