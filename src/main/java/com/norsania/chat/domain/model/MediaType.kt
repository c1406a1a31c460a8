/*
 * Two media kinds; Message.mediaType is nullable and defaults to null.
 */
package com.norsania.chat.domain.model

enum class MediaType { IMAGE, VIDEO }
