/*
 * Preview type held by Message.replyTo; its text is nullable, unlike Message.text.
 */
package com.norsania.chat.domain.model

data class ReplyPreview(
    val id: String,
    val senderHandle: String,
    val text: String?,
)
