/*
 * Shows RoomInfoScreen for the roomId argument and draws nothing when it is missing. Members open
 * on top of it. Leaving or deleting the room returns to the rooms list. Example: with rooms, chat
 * and room info stacked, leaving pops both and rooms is on top.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsania.chat.ui.feature.roominfo.RoomInfoScreen

internal class RoomInfoRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The early return keeps RoomInfoScreen from being built without a room.
        val roomId = backStackEntry.arguments?.getString("roomId") ?: return

        // Closing the room pops back to the rooms list, dropping every screen above it, not just
        // this one.
        RoomInfoScreen(
            roomId = roomId,
            onBack = { navController.popBackStack() },
            onOpenMembers = { navController.navigateOnce(Routes.members(roomId)) },
            onLeftOrDeleted = {
                navController.popBackStack("rooms", inclusive = false)
            }
        )
    }
}
