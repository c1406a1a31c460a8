/*
 * Serializable record of an uploaded media item's URL and type; both fields must be present when
 * decoding.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class MediaUploadResponse(
    val mediaUrl: String,
    val mediaType: String
)
