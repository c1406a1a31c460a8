/*
 * Serializable request body that carries a single required recovery hash string.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RecoveryAttachBody(val recoveryHash: String)
