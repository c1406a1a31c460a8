/*
 * Hands the auth repository's forced-logout events to UI observers through a Hilt-injected view
 * model.
 */
package com.norsania.chat.ui

import androidx.lifecycle.ViewModel
import com.norsania.chat.data.remote.RealAuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow

@HiltViewModel
class ForceLogoutViewModel @Inject constructor(authRepo: RealAuthRepository) : ViewModel() {
    /**
     * This is the repository's own flow, read once at construction, with no added buffering.
     */
    val forceLogout: SharedFlow<Unit> = authRepo.forceLogout
}
