/*
 * Reads roomId from the back-stack entry and hands it to ChatScreen. Back pops this entry, and the
 * info action opens the room-info route for the same room.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsania.chat.ui.feature.chat.ChatScreen

/**
 * Composes the `chat/{roomId}` route; shows nothing when the room id
 * argument is missing.
 */
internal class ChatRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing roomId ends composition here, so the route draws nothing instead of a chat
        // with no room.
        val roomId =
            backStackEntry.arguments?.getString("roomId") ?: return
        // roomId is captured in the callbacks, so room info always opens for the room this entry
        // was built with, even if the screen's own state changes.
        ChatScreen(
            roomId = roomId,
            onBack = { navController.popBackStack() },
            onOpenRoomInfo = {
                navController.navigateOnce(Routes.roomInfo(roomId))
            },
        )
    }
}
