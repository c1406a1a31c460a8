/*
 * Serializable trio of flags: mine, theirs and allowed; any field missing when decoded becomes
 * false.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ImageConsentResponse(
    val mine: Boolean = false,
    val theirs: Boolean = false,
    val allowed: Boolean = false
)
