package com.norsania.chat.ui

import androidx.lifecycle.ViewModel
import com.norsania.chat.data.remote.RealAuthRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow

class ForceLogoutViewModel @Inject constructor(authRepo: RealAuthRepository) : ViewModel() {
    /**
     * Read once at construction; collectors receive the repository's logout signals.
     */
    val forceLogout: SharedFlow<Unit> = authRepo.forceLogout
}
