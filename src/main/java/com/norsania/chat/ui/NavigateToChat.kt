/*
 * Turns each non-null room id from a flow into navigation to that room's chat, first resetting the
 * pending id in MainActivity.
 */
package com.norsania.chat.ui

import androidx.navigation.NavHostController
import com.norsania.chat.MainActivity
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateToChat(
    private val navController: NavHostController
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val roomId = value ?: return

        MainActivity.pendingRoomId.value = null

        navController.navigate(Routes.chat(roomId)) {
            launchSingleTop = true
            // Drops every screen above rooms but keeps rooms itself beneath the chat.
            popUpTo("rooms") { inclusive = false }
        }
    }
}
