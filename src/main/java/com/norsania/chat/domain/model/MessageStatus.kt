/*
 * Three delivery states; a new Message defaults to SENT, not PENDING.
 */
package com.norsania.chat.domain.model

enum class MessageStatus { PENDING, SENT, FAILED }
