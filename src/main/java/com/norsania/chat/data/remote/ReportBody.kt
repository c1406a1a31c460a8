/*
 * Serializable body holding a single required reason string for encoding.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ReportBody(val reason: String)
