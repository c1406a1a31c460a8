/*
 * Declares the account contract: anonymous sign-in, handle and avatar changes, photo upload,
 * account deletion, stats, and attaching or restoring a recovery hash, with the current user held
 * in a nullable StateFlow.
 */
package com.norsania.chat.domain.repo

import com.norsania.chat.domain.model.User
import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {
    val currentUser: StateFlow<User?>
    /**
     * desiredHandle is optional and defaults to null.
     */
    suspend fun signInAnonymous(desiredHandle: String? = null): User
    suspend fun setHandle(name: String): String
    suspend fun regenerateHandle(): String
    /** Get a fresh randomly-generated avatar seed. */
    suspend fun rerollAvatar(): Long
    suspend fun setAvatar(seed: Long): Long
    suspend fun uploadAvatarPhoto(bytes: ByteArray, mime: String): String?
    suspend fun deleteAccount()

    suspend fun getStats(): Pair<Int, Int>
    suspend fun hasRecovery(): Boolean
    suspend fun attachRecovery(recoveryHash: String)
    suspend fun restoreFromRecovery(recoveryHash: String): User
}
