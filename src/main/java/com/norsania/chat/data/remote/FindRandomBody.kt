/*
 * Serializable payload with one anon flag, false unless the caller sets it.
 */
package com.norsania.chat.data.remote

import kotlinx.serialization.Serializable

@Serializable data class FindRandomBody(val anon: Boolean = false)
