/*
 * Holds the state of the recovery-key restore screen: the typed key, a busy flag and the last
 * error, each exposed read-only as a StateFlow. setInput records the key and clears the old error.
 * restore checks the key locally, then asks the server in viewModelScope using
 * IdentityStore.recoveryHashFor of the key, so the key itself is not what gets sent. Only after
 * that call succeeds does the device store the key and call back.
 */
package com.norsania.chat.ui.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norsania.chat.data.local.IdentityStore
import com.norsania.chat.domain.repo.AuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class RestoreViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val identity: IdentityStore,
) : ViewModel() {

    private val _input = MutableStateFlow("")
    val input: StateFlow<String> = _input.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    private val _error = MutableStateFlow<RestoreError?>(null)
    val error: StateFlow<RestoreError?> = _error.asStateFlow()

    fun setInput(value: String) { _input.value = value; _error.value = null }

    /**
     * A malformed key is refused before any call. Any failed restore call (the server answers an
     * unknown key with a non-2xx) counts as not found. On success the key becomes this device's.
     */
    fun restore(onRestored: () -> Unit) {
        // Trimming first means spaces around a pasted key affect neither the validity check nor
        // the hash.
        val key = _input.value.trim()
        if (!IdentityStore.isValidMnemonic(key)) { _error.value = RestoreError.InvalidKey; return }
        _busy.value = true
        viewModelScope.launch {
            val restored = runCatching { auth.restoreFromRecovery(IdentityStore.recoveryHashFor(key)) }.isSuccess
            // busy is cleared before either outcome is reported, so the screen is idle again when
            // onRestored or the error shows.
            _busy.value = false
            if (restored) {
                // Stored only after the server accepted the hash, so a refused key never replaces
                // the one kept now.
                identity.setMnemonic(key)
                onRestored()
            } else {
                _error.value = RestoreError.NotFound
            }
        }
    }
}
