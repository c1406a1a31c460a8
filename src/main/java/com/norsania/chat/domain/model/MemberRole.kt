/*
 * Three roles; their ordinals follow this order, with OWNER first.
 */
package com.norsania.chat.domain.model

enum class MemberRole { OWNER, ADMIN, MEMBER }
