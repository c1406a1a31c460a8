/*
 * Three independent flags, all false by default; nothing here derives allowed.
 */
package com.norsania.chat.domain.model

data class ImageConsent(val mine: Boolean = false, val theirs: Boolean = false, val allowed: Boolean = false)
