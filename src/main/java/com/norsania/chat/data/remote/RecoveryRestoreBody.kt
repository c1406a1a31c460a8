/*
 * Serializable request body where either a single hash or a list may be given, since both default
 * to null.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class RecoveryRestoreBody(
    val recoveryHash: String? = null,
    val recoveryHashes: List<String>? = null,
)
