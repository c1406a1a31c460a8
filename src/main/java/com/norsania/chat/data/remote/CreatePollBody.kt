/*
 * Serializable request body carrying a poll question and its answer options.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable data class CreatePollBody(val question: String, val options: List<String>)
