/*
 * Opens the whisper inbox above the rooms screen whenever the flow emits true, after resetting the
 * pending flag in MainActivity; false is ignored.
 */
package com.norsania.chat.ui

import androidx.navigation.NavHostController
import com.norsania.chat.MainActivity
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateToWhisperInbox(
    private val navController: NavHostController
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            return
        }

        MainActivity.pendingOpenWhisperInbox.value = false

        navController.navigate("whisper_inbox") {
            // If the inbox is already on top, it is reused rather than pushed again.
            launchSingleTop = true
            popUpTo("rooms") { inclusive = false }
        }
    }
}
