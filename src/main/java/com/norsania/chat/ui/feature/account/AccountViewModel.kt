package com.norsania.chat.ui.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norsania.chat.data.local.IdentityStore
import com.norsania.chat.domain.model.User
import com.norsania.chat.domain.repo.AuthRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AccountViewModel @Inject constructor(
    private val auth: AuthRepository,
    private val identity: IdentityStore,
) : ViewModel() {

    val user: StateFlow<User?> = auth.currentUser

    /**
     * null means the lookup hasn't finished yet, which is distinct from false.
     */
    private val _hasRecovery = MutableStateFlow<Boolean?>(null)
    val hasRecovery: StateFlow<Boolean?> = _hasRecovery.asStateFlow()

    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    init { refresh() }

    fun refresh(): Job = viewModelScope.launch {
        _hasRecovery.value = auth.hasRecovery()
    }

    /**
     * Gets or creates the local mnemonic, attaches its recovery hash to the account,
     * and hands the words to [onReady] for display.
     */
    fun ensureRecoveryAttached(
        onError: () -> Unit = {},
        onReady: (mnemonic: String) -> Unit,
    ): Job = viewModelScope.launch {
        _busy.value = true
        // The phrase is obtained before hashing so the attached hash always matches the words
        // shown.
        val phrase = identity.getOrCreateMnemonic()
        val hash = IdentityStore.recoveryHashFor(phrase)
        // Any exception from attachRecovery counts as a failure; onError gets no details.
        val attached = runCatching { auth.attachRecovery(hash) }.isSuccess
        // Busy is cleared before either callback runs.
        _busy.value = false
        if (attached) {
            identity.isBackupSaved = false      // phrase still needs to be backed up
            _hasRecovery.value = true
            onReady(phrase)
        } else {
            // A failed attach reports false, not the unknown null, but keeps a state already known.
            _hasRecovery.value = _hasRecovery.value ?: false
            onError()
        }
    }

    /** Mark the current backup phrase as having been shown to + saved by the user. */
    fun markBackupSaved() { identity.isBackupSaved = true }
    fun isBackupSaved(): Boolean = identity.isBackupSaved
}
