package com.norsania.chat.ui.feature.whisper

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsania.chat.data.remote.WhisperProfileResponse
import com.norsania.chat.domain.repo.WhisperRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Exposes the user's whisper profile and its settings toggles. Status reads off
 * [WhisperRepository.profile]; [setInboxOpen] persists via [WhisperRepository.setInboxOpen].
 *
 * [regenerateLink] drives [WhisperRepository.regenerateSlug] and reports the
 * outcome as a [Toast] for the UI to render.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class MyLinkViewModel @Inject constructor(
    private val repo: WhisperRepository,
) : ViewModel() {

    val profile: StateFlow<WhisperProfileResponse?> = repo.profile

    /**
     * Shared by refresh and regenerateLink, so both drive the same busy state.
     */
    private val _busy = MutableStateFlow(false)
    val busy: StateFlow<Boolean> = _busy.asStateFlow()

    /** Async feedback after the user taps Renew — null until first tap or after consumption. */
    private val _toast = MutableStateFlow<Toast?>(null)
    val toast: StateFlow<Toast?> = _toast.asStateFlow()

    enum class Toast { Renewed, RenewFailed }

    init {
        // Loads the profile as soon as the view model is created.
        refresh()
    }

    fun refresh() = viewModelScope.launch {
        _busy.value = true
        // runCatching keeps a repository failure from skipping the reset below, so busy always
        // returns to false.
        runCatching { repo.refreshProfile() }
        _busy.value = false
    }

    /**
     * Failures are dropped without feedback, unlike regenerateLink.
     */
    fun setInboxOpen(open: Boolean) = viewModelScope.launch {
        runCatching { repo.setInboxOpen(open) }
    }

    fun setAllowImages(allow: Boolean) = viewModelScope.launch {
        runCatching { repo.setAllowImages(allow) }
    }

    fun setWordFilter(enabled: Boolean) = viewModelScope.launch {
        runCatching { repo.setWordFilter(enabled) }
    }

    /**
     * Mints a fresh URL slug, then a fresh short code, and posts [Toast.Renewed] or
     * [Toast.RenewFailed].
     */
    fun regenerateLink() = viewModelScope.launch {
        _busy.value = true
        val result = runCatching { repo.regenerateSlug(); repo.regenerateShortCode() }
        result.onSuccess { _toast.value = Toast.Renewed }
        result.onFailure { _toast.value = Toast.RenewFailed }
        _busy.value = false
    }

    /**
     * Mints a fresh short code; failures are ignored.
     */
    fun regenerateShortCode() = viewModelScope.launch {
        runCatching { repo.regenerateShortCode() }
    }

    /**
     * Clearing to null after display lets a later identical Toast emit again, since a StateFlow
     * ignores assigning a value equal to its current one.
     */
    fun consumeToast() { _toast.value = null }
}
