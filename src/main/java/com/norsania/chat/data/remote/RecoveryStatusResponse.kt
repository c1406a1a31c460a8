/*
 * Serializable response with one required hasRecovery flag; it has no default, so decoding fails
 * when the field is missing.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RecoveryStatusResponse(val hasRecovery: Boolean)
