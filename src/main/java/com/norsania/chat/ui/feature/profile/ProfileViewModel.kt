/*
 * Holds the profile screen's state as read-only StateFlows over private mutable flows, and runs
 * each user action as a coroutine in viewModelScope that calls AuthRepository or ApiClient inside
 * runCatching, so failures change no state unless a handler says otherwise. Name editing keeps a
 * local draft in nameInput that only saveName or regenerateHandle sends to the repository. The
 * update path runs in order: checkForUpdate moves updateCheck to Available with the server's info,
 * then downloadAndInstall reads that state for the expected hash. It reports its outcome once
 * through installFile or updateError, whose SharedFlows keep no replay, so values emitted while
 * nothing collects are lost.
 */
package com.norsania.chat.ui.feature.profile

import android.content.Context
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.LocaleStore
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.domain.model.User
import com.norsania.chat.domain.repo.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepo: AuthRepository,
    private val apiClient: ApiClient,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Shared straight from the repository, with no copy; saveName, regenerateHandle and the
     * name-field seed read its current value.
     */
    val user: StateFlow<User?> = authRepo.currentUser

    // Locale tag, persisted via LocaleStore.
    private val _locale = MutableStateFlow(LocaleStore.getLocale(context))
    val locale: StateFlow<String> = _locale.asStateFlow()

    // Null until the first successful load.
    private val _stats = MutableStateFlow<Pair<Int, Int>?>(null)
    val stats: StateFlow<Pair<Int, Int>?> = _stats.asStateFlow()

    // Name field starts from user.handle; saveName commits it.
    private val _nameInput = MutableStateFlow(authRepo.currentUser.value?.handle ?: "")
    /**
     * Seeded only once at construction, so if currentUser is null then, the field starts empty and
     * does not follow later user changes.
     */
    val nameInput: StateFlow<String> = _nameInput.asStateFlow()
    private val _isSavingName = MutableStateFlow(false)
    val isSavingName: StateFlow<Boolean> = _isSavingName.asStateFlow()

    // App update: check state, download progress, and the fetched APK once ready.
    private val _updateCheck = MutableStateFlow<UpdateCheckState>(UpdateCheckState.Idle)
    val updateCheck: StateFlow<UpdateCheckState> = _updateCheck.asStateFlow()
    /**
     * Checked and set synchronously in downloadAndInstall, so a second call made while a download
     * runs returns at once.
     */
    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading.asStateFlow()
    private val _downloadProgress = MutableStateFlow(-1f) // -1 indeterminate, 0..1 determinate
    val downloadProgress: StateFlow<Float> = _downloadProgress.asStateFlow()
    private val _installFile = MutableSharedFlow<File>(extraBufferCapacity = 1)
    val installFile = _installFile.asSharedFlow()
    private val _updateError = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val updateError = _updateError.asSharedFlow()

    /**
     * Stats load once per ViewModel instance and are never retried.
     */
    init {
        viewModelScope.launch {
            runCatching { _stats.value = authRepo.getStats() }
            // Silent — on failure the stats stay null.
        }
    }

    fun onNameChange(text: String) { _nameInput.value = text }

    fun saveName() {
        val name = _nameInput.value.trim()
        // Trimming comes first, so " Ann " with saved handle "Ann" returns without a request.
        if (name.isBlank() || name == authRepo.currentUser.value?.handle) return
        _isSavingName.value = true
        viewModelScope.launch {
            // A refused save puts the field back to the saved handle.
            runCatching { authRepo.setHandle(name) }
                .onFailure { _nameInput.value = authRepo.currentUser.value?.handle ?: "" }
            _isSavingName.value = false
        }
    }

    fun setLocale(lang: String) {
        // Persisted before the flow changes, so collectors never see a locale that is not stored.
        LocaleStore.setLocale(context, lang) // persist
        _locale.value = lang
    }

    // Ask the repo for a new avatar; failures are ignored.
    fun rerollAvatar() {
        viewModelScope.launch {
            runCatching { authRepo.rerollAvatar() }
        }
    }

    // Apply a caller-chosen avatar seed.
    fun rerollToSeed(seed: Long) {
        viewModelScope.launch {
            runCatching { authRepo.setAvatar(seed) }
        }
    }

    // Upload a user-chosen photo as the profile avatar. Read on IO, then hand
    // the bytes to the repo. Failures are silent.
    fun uploadAvatarFromUri(uri: Uri) {
        viewModelScope.launch {
            runCatching {
                val (bytes, mime) = withContext(Dispatchers.IO) {
                    val resolver = context.contentResolver
                    // The fallback MIME type is used when the resolver cannot name one.
                    val type = resolver.getType(uri) ?: "image/jpeg"
                    val data = resolver.openInputStream(uri)?.use { it.readBytes() }
                        ?: throw IOException("avatar_read_failed")
                    data to type
                }
                authRepo.uploadAvatarPhoto(bytes, mime)
            }
        }
    }

    // Regenerate the handle and mirror it into the name field.
    fun regenerateHandle() {
        viewModelScope.launch {
            runCatching {
                _nameInput.value = authRepo.regenerateHandle()   // mirror field to the fresh handle
            }
            // Silent on failure — no handle change means nothing to mirror.
        }
    }

    fun deleteAccount(onDone: () -> Unit) {
        viewModelScope.launch {
            // onDone runs only once the deletion succeeded; a failure keeps the user here.
            runCatching { authRepo.deleteAccount() }.onSuccess { onDone() }
        }
    }

    // Compare the running build against the server's latest version. Failures
    // resolve to a silent 'Failed' state without emitting an error message.
    fun checkForUpdate() {
        // Only an in-flight check blocks a new one; Idle, Failed, UpToDate and Available all allow
        // a recheck.
        if (_updateCheck.value is UpdateCheckState.Checking) return
        _updateCheck.value = UpdateCheckState.Checking
        viewModelScope.launch {
            // Any network or parsing failure collapses to null, which maps to Failed below.
            val info = withContext(Dispatchers.IO) { runCatching { apiClient.checkVersion() }.getOrNull() }
            // PackageInfoCompat returns the full long version code on every API level, matching
            // the server's versionCode comparison.
            val installed = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
            _updateCheck.value = when {
                info == null -> UpdateCheckState.Failed
                // Server 42 with installed 41 gives Available; installed 42 or higher gives
                // UpToDate.
                info.versionCode > installed -> UpdateCheckState.Available(info)
                else -> UpdateCheckState.UpToDate
            }
        }
    }

    fun resetUpdateCheck() { _updateCheck.value = UpdateCheckState.Idle }

    // Stream the APK to cache and emit the file for the UI to install. A
    // post-download SHA-256 check guards against a tampered APK when the
    // backend provides the expected hash.
    fun downloadAndInstall(cacheDir: File, url: String) {
        if (_isDownloading.value) return
        _isDownloading.value = true
        // Progress restarts as indeterminate until the first chunk arrives with a known length.
        _downloadProgress.value = -1f
        // Only trust the hash the update server advertised — empty = no hash check.
        val expectedSha = (_updateCheck.value as? UpdateCheckState.Available)?.info?.sha256
            ?.lowercase().orEmpty().takeIf { it.isNotBlank() }
        // The whole download, hashing and emission run on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val req = Request.Builder().url(url).build()
                val dir = File(cacheDir, "update").apply { mkdirs() }
                // A fixed name means each download overwrites the previous file in the update
                // folder.
                val file = File(dir, "meen-update.apk")
                val digest = MessageDigest.getInstance("SHA-256")
                apiClient.client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) error("HTTP ${resp.code}")
                    val total = resp.body!!.contentLength()
                    var read = 0L
                    resp.body!!.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n == -1) break
                                out.write(buf, 0, n)
                                // Hashing the same bytes as they are written makes the digest
                                // cover exactly the file's contents without reading it again.
                                digest.update(buf, 0, n)
                                read += n
                                // For example, total 1000 and read 250 give 0.25.
                                if (total > 0) _downloadProgress.value = read.toFloat() / total
                            }
                        }
                    }
                }
                if (expectedSha != null) {
                    // Each byte becomes two lowercase hex digits, so the 32-byte digest yields 64
                    // characters, matching the lowercased expected value.
                    val actual = digest.digest().joinToString("") { "%02x".format(it) }
                    if (actual != expectedSha) {
                        // The file is removed so a mismatched download is never left in the cache.
                        file.delete()
                        error("APK signature mismatch")
                    }
                }
                // Reached only when the hash matched or no hash was given.
                _installFile.emit(file)
            }.onFailure { e ->
                _updateError.tryEmit(e.message ?: "Update failed")
            }
            // Cleared after success or failure; downloadProgress keeps its last value until the
            // next download resets it.
            _isDownloading.value = false
        }
    }
}
