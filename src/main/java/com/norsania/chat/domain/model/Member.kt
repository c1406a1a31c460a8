/*
 * joinedAt defaults to the local clock at construction, and role defaults to MEMBER.
 */
package com.norsania.chat.domain.model

data class Member(
    val uid: String,
    val handle: String,
    val avatarSeed: Long,
    val role: MemberRole = MemberRole.MEMBER,
    val joinedAt: Long = System.currentTimeMillis(),
)
