/*
 * Simulates sign-in entirely in memory: one StateFlow holds the current anonymous User, which
 * signing in creates with a random UUID, a generated handle and a random avatar seed. The handle
 * and avatar methods rewrite that user through copy and leave the flow null when nobody is signed
 * in. Stats, recovery and photo upload return fixed values, and restoring from recovery simply
 * signs in again with a new identity.
 */
package com.norsania.chat.data.fake

import com.norsania.chat.domain.model.User
import com.norsania.chat.domain.repo.AuthRepository
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

private val ADJECTIVES = listOf(
    "Shadow", "Phantom", "Ghost", "Wraith", "Cipher", "Void", "Null",
    "Echo", "Spectre", "Glitch", "Rogue", "Silent", "Obscure", "Flux"
)

private val NOUNS = listOf(
    "Signal", "Node", "Pulse", "Wave", "Core", "Link", "Drift",
    "Byte", "Pixel", "Shard", "Trace", "Vector", "Orbit", "Spark"
)

/** Handle no formato `Adjetivo-Substantivo-NNNN`. */
fun generateHandle(rng: Random = Random): String {
    // Adjective and noun are drawn independently, giving 14 × 14 pairs. The upper bound of nextInt
    // is exclusive, so num falls in 1000..9998 and always has four digits, as in
    // "Ghost-Pulse-4821".
    val adj = ADJECTIVES[rng.nextInt(ADJECTIVES.size)]
    val noun = NOUNS[rng.nextInt(NOUNS.size)]
    val num = rng.nextInt(1000, 9999)
    return "$adj-$noun-$num"
}

/** 100% de dados simulados: um usuário anônimo só com handle + avatarSeed (sem email). */
@Singleton
class FakeAuthRepository @Inject constructor() : AuthRepository {

    private val _currentUser = MutableStateFlow<User?>(null)
    override val currentUser: StateFlow<User?> = _currentUser.asStateFlow()

    override suspend fun signInAnonymous(desiredHandle: String?): User {
        val uid = UUID.randomUUID().toString()
        val user = User(uid = uid, handle = generateHandle(), avatarSeed = Random.nextLong())
        _currentUser.value = user
        return user
    }

    override suspend fun regenerateHandle(): String {
        val newHandle = generateHandle()
        // With no signed-in user the ?. call keeps the flow null, yet the new handle is still
        // returned to the caller.
        _currentUser.value = _currentUser.value?.copy(handle = newHandle)
        return newHandle
    }

    override suspend fun setHandle(name: String): String {
        _currentUser.value = _currentUser.value?.copy(handle = name)
        return name
    }

    override suspend fun setAvatar(seed: Long): Long {
        _currentUser.value = _currentUser.value?.copy(avatarSeed = seed)
        return seed
    }

    override suspend fun deleteAccount() { _currentUser.value = null }
    override suspend fun uploadAvatarPhoto(bytes: ByteArray, mime: String): String? = null

    override suspend fun rerollAvatar(): Long {
        val newSeed = Random.nextLong()
        _currentUser.value = _currentUser.value?.copy(avatarSeed = newSeed)
        return newSeed
    }

    override suspend fun getStats(): Pair<Int, Int> = Pair(0, 0)
    override suspend fun attachRecovery(recoveryHash: String) {}
    override suspend fun hasRecovery(): Boolean = false
    override suspend fun restoreFromRecovery(recoveryHash: String): User = signInAnonymous(null)
}
