/*
 * User profile; createdAt defaults to construction time, avatarUrl to null.
 */
package com.norsania.chat.domain.model

data class User(
    val uid: String,
    val handle: String,
    val avatarSeed: Long,
    val avatarUrl: String? = null,
    val createdAt: Long = System.currentTimeMillis()
)
