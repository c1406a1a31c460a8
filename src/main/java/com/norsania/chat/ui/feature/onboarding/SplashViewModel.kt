/*
 * Drives the splash screen. At start it runs a version check and a session check in parallel on
 * the IO dispatcher, holds the splash briefly, then may expose update info and picks the
 * Onboarding or Ready phase from the auth repository's current user. Onboarding sign-in moves the
 * phase to Ready only once a user exists. An update download streams an APK into cache, hashing it
 * as it writes, and reports either the file or an error message through one-shot shared flows. The
 * flags _signingIn and _isDownloading stop either action from starting again while it is still
 * running.
 */
package com.norsania.chat.ui.feature.onboarding

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.data.remote.ApiClient
import com.norsania.chat.data.remote.RealAuthRepository
import com.norsania.chat.data.remote.VersionCheckResponse
import com.norsania.chat.domain.repo.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val authRepo: AuthRepository,
    private val realAuthRepo: RealAuthRepository,
    private val apiClient: ApiClient,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _phase = MutableStateFlow<SplashPhase>(SplashPhase.Loading)
    val phase: StateFlow<SplashPhase> = _phase.asStateFlow()

    private val _signingIn = MutableStateFlow(false)
    val signingIn: StateFlow<Boolean> = _signingIn.asStateFlow()

    private val _updateInfo = MutableStateFlow<VersionCheckResponse?>(null)
    val updateInfo: StateFlow<VersionCheckResponse?> = _updateInfo.asStateFlow()

    private val _isDownloading = MutableStateFlow(false)
    val isDownloading: StateFlow<Boolean> = _isDownloading.asStateFlow()
    private val _downloadProgress = MutableStateFlow(-1f) // -1 = indeterminate
    val downloadProgress: StateFlow<Float> = _downloadProgress.asStateFlow()
    // With no replay, an emission made while nothing collects is lost; the one-slot buffer lets
    // the tryEmit and emit calls return without waiting on a slow collector.
    private val _installFile = MutableSharedFlow<File>(extraBufferCapacity = 1)
    val installFile: SharedFlow<File> = _installFile.asSharedFlow()
    private val _updateError = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val updateError: SharedFlow<String> = _updateError.asSharedFlow()

    init {
        viewModelScope.launch {
            // Version check and session validation run concurrently with the splash hold.
            val versionJob = async(Dispatchers.IO) { runCatching { apiClient.checkVersion() }.getOrNull() }
            // Failures are kept as a Result rather than thrown at await, and the Result is never
            // read; the phase choice reads authRepo.currentUser instead.
            val sessionJob = async(Dispatchers.IO) { runCatching { realAuthRepo.validateSession() } }

            delay(900) // brief, contained splash hold

            // Each wait is bounded, so a slow or dead network never blocks launch.
            val info = runCatching { withTimeout(5_000) { versionJob.await() } }.getOrNull()
            runCatching { withTimeout(5_000) { sessionJob.await() } }
            // Only offer an update when the server reports a newer version code than this build.
            val installed = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
            // A null info means the check failed or timed out, so no update is offered. A server
            // code of 42 against an installed 41 offers the update, while 41 against 41 does not.
            if (info != null && info.versionCode > installed) {
                _updateInfo.value = info
            }

            // This is read only after both waits have ended, whether each finished or timed out.
            _phase.value = if (authRepo.currentUser.value == null) SplashPhase.Onboarding else SplashPhase.Ready
        }
    }

    fun completeOnboarding(name: String) {
        // A second tap while a sign-in is running is ignored.
        if (_signingIn.value) return
        _signingIn.value = true
        viewModelScope.launch {
            // Padding is trimmed and a blank name becomes null, so "  " is passed as null. Any
            // exception is swallowed here.
            runCatching { authRepo.signInAnonymous(name.trim().ifBlank { null }) }
            _signingIn.value = false
            // If sign-in failed, the phase stays on Onboarding so the user can retry.
            if (authRepo.currentUser.value != null) _phase.value = SplashPhase.Ready
        }
    }

    fun dismissUpdate() { _updateInfo.value = null }

    /**
     * Streams the APK to cache/update/meen-update.apk, verifying SHA-256 if the server
     * provided one (a mismatch deletes the file and emits an error instead of
     * offering an unverified APK). On success emits the file to [installFile] once it
     * is fully written. Errors emit [updateError] instead of failing silently.
     */
    fun downloadAndInstall(cacheDir: File, url: String) {
        if (_isDownloading.value) return
        _isDownloading.value = true
        // Progress stays indeterminate until bytes arrive with a known length.
        _downloadProgress.value = -1f
        // The hash is captured before the download starts and lowercased to match the hex built
        // below. A blank or missing hash means no check is made.
        val expectedSha = _updateInfo.value?.sha256?.lowercase()?.ifBlank { null }
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val request = okhttp3.Request.Builder().url(url).build()
                val dir = File(cacheDir, "update").apply { mkdirs() }
                // The file name is fixed, so each download overwrites the last one.
                val file = File(dir, "meen-update.apk")
                val digest = java.security.MessageDigest.getInstance("SHA-256")
                apiClient.client.newCall(request).execute().use { resp ->
                    if (!resp.isSuccessful) error("HTTP ${resp.code}")
                    val body = resp.body!!
                    val total = body.contentLength()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n == -1) break
                                out.write(buf, 0, n)
                                digest.update(buf, 0, n)
                                done += n
                                // A length of -1 (unknown) or 0 leaves progress at -1. For 500_000
                                // of 2_000_000 bytes, progress is 0.25.
                                if (total > 0) _downloadProgress.value = done.toFloat() / total
                            }
                        }
                    }
                }
                // Verify before handing the file to the installer.
                if (expectedSha != null) {
                    // Each byte becomes two hex digits, with negative bytes read as unsigned, so
                    // -1 gives "ff".
                    val actual = digest.digest().joinToString("") { "%02x".format(it) }
                    if (actual != expectedSha) {
                        file.delete()
                        error("APK signature mismatch")
                    }
                }
                _installFile.emit(file)
            }.onFailure { _updateError.tryEmit(it.message ?: "Update failed") }
            // This runs after both success and failure, so a later download can start.
            _isDownloading.value = false
        }
    }
}
