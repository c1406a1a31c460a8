package com.norsania.chat.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Charsets

/**
 * Anonymous identity = recovery token (mnemonic), plus per-room claim tokens and thread ids.
 *
 * Stored encrypted (EncryptedSharedPreferences) when available; falls back to plain prefs if the
 * Keystore primitives fail. That fallback is NOT encryption.
 */
@Singleton
class IdentityStore @Inject constructor(@ApplicationContext context: Context) {

    /**
     * The prefs are chosen once per singleton. Encrypted or plain then holds for the whole
     * process.
     */
    private val prefs: SharedPreferences = try {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            FILE,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    } catch (_: Throwable) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    }

    /** Whether there is a current identity (token). */
    fun hasMnemonic(): Boolean = prefs.contains(KEY_MNEMONIC)

    /**
     * Current token. Generates and stores a new `MEEN-…` token when there is none, or when the
     * stored one is a legacy word phrase whose backup was never confirmed.
     */
    fun getOrCreateMnemonic(): String {
        val existing = prefs.getString(KEY_MNEMONIC, null)
        if (existing != null) {
            // A legacy word phrase (contains whitespace) is reissued, unless the backup was
            // confirmed (`backup_saved`), which keeps the identity unchanged.
            val isLegacy = Regex("\\s").containsMatchIn(existing)
            val confirmed = prefs.getBoolean(KEY_BACKUP_SAVED, false)
            // A MEEN token is always returned as is, whatever the backup flag says.
            if (!isLegacy || confirmed) return existing
        }
        val fresh = generateMnemonic()
        prefs.edit().putString(KEY_MNEMONIC, fresh).apply()
        return fresh
    }

    /**
     * The value is stored as given, with no normalization.
     */
    fun setMnemonic(words: String) {
        prefs.edit().putString(KEY_MNEMONIC, words).apply()
    }

    /**
     * Removes the stored token WITHOUT regenerating. The next `getOrCreateMnemonic()`
     * generates a NEW one.
     */
    fun clearMnemonic() {
        prefs.edit().remove(KEY_MNEMONIC).apply()
    }

    /**
     * Whether the user confirmed the backup of the token. Stored locally; defaults to `false`.
     */
    var isBackupSaved: Boolean
        get() = prefs.getBoolean(KEY_BACKUP_SAVED, false)
        set(saved) = prefs.edit().putBoolean(KEY_BACKUP_SAVED, saved).apply()

    /**
     * The claim token (ownership of each room) is PER ROOM and stored locally.
     */
    fun getClaimToken(slug: String): String? = prefs.getString(KEY_CLAIM_PREFIX + slug, null)

    fun saveClaimToken(slug: String, token: String) {
        prefs.edit().putString(KEY_CLAIM_PREFIX + slug, token).apply()
    }

    /** Forgets the room's claim token. */
    fun forgetClaimToken(slug: String) {
        prefs.edit().remove(KEY_CLAIM_PREFIX + slug).apply()
    }

    /**
     * The backend thread id per slug, or null when none is stored.
     */
    fun getThreadId(slug: String): Long? =
        prefs.getLong(KEY_THREAD_PREFIX + slug, -1L).takeIf { it > 0L }

    /**
     * Only ids above 0 read back. Saving 0 or a negative id makes getThreadId return null, because
     * -1 is its default for a missing key.
     */
    fun saveThreadId(slug: String, id: Long) {
        prefs.edit().putLong(KEY_THREAD_PREFIX + slug, id).apply()
    }

    companion object {
        private const val FILE = "meen_identity_v1"
        private const val KEY_MNEMONIC = "mnemonic"
        private const val KEY_BACKUP_SAVED = "backup_saved"
        private const val KEY_CLAIM_PREFIX = "claim_"
        private const val KEY_THREAD_PREFIX = "thread_"
        private const val HASH_PREFIX = "meen.recovery.v2|"

        // Alphabet of the `MEEN-XXXX-XXXX-XXXX` token (no I, L, O, 0, 1).
        private const val KEY_ALPHABET = "ABCDEFGHJKMNPQRSTUVWXYZ23456789"

        fun generateMnemonic(words: Int = 12): String {
            // The body is always twelve SecureRandom characters from the 31-symbol alphabet, about
            // 59 bits.
            val body = (1..12).map { KEY_ALPHABET[rng.nextInt(KEY_ALPHABET.length)] }.joinToString("")
            // chunked(4) makes three groups, e.g. "MEEN-AB3K-7QPZ-M2XR". That is 19 characters, or
            // 16 once canonical.
            return "MEEN-" + body.chunked(4).joinToString("-")
        }

        /**
         * Hash of the recovery key: domain prefix + canonical key → hex SHA-256.
         */
        fun recoveryHashFor(key: String): String = sha256Hex(HASH_PREFIX + canonical(key))

        private fun sha256Hex(s: String): String {
            // Fixed UTF-8 keeps the hash the same on every device, whatever the default charset.
            val bytes = MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8))
            // %x on a negative Byte adds 256, so each byte gives exactly two digits, 64 hex
            // characters in all.
            return bytes.joinToString("") { "%02x".format(it) }
        }

        /** Normaliza um mnemonic vindo do usuário (espaços/maiúsculas). */
        fun normalizeMnemonic(input: String): String = canonical(input)

        /** Canonical form: lowercase(ROOT), keeping only a-z and 0-9 (strips any separator). */
        private fun canonical(input: String): String =
            input.lowercase().filter { it in 'a'..'z' || it in '0'..'9' }

        /**
         * Accepts both format families:
         *  1. Token: canonical form starting with `meen`, 12-96 alphanumeric.
         *  2. Legacy word phrase: 6-24 words, each 3-12 letters a-z.
         */
        fun isValidMnemonic(input: String): Boolean {
            val canon = canonical(input)
            // Input made only of separators or non-ASCII, e.g. "-- -", becomes empty and fails.
            if (canon.isBlank()) return false
            // A generated token is 16 canonical characters ("meen" plus 12), inside 12..96.
            if (canon.startsWith("meen") && canon.length in 12..96) return true
            // Legacy word phrase.
            val parts = input.trim().lowercase().split(Regex("\\s+"))
            return parts.size in 6..24 && parts.all { it.length in 3..12 && it.all { c -> c in 'a'..'z' } }
        }

        private val rng = SecureRandom()
    }
}
