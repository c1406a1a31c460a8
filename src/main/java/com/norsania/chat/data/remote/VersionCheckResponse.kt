/*
 * Describes an app version and its download location, decoded with kotlinx.serialization.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

/**
 * Absent forceUpdate and pendingUpdate fields decode as false, and an absent sha256 decodes as
 * null.
 */
@Serializable
data class VersionCheckResponse(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val forceUpdate: Boolean = false,
    val pendingUpdate: Boolean = false,
    val sha256: String? = null
)
