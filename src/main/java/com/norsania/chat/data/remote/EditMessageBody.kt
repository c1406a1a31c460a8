/*
 * Serializable payload with a single required text field, encoded by kotlinx.serialization.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable data class EditMessageBody(val text: String)
