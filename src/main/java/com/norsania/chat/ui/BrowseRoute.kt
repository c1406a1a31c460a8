/*
 * Wraps BrowseRoomsScreen as a navigation destination. Back pops this entry, and joining a room
 * opens that room's chat while removing browse from the stack.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsania.chat.ui.feature.browse.BrowseRoomsScreen

/**
 * Composes the `browse` route.
 */
internal class BrowseRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Example: with rooms and browse stacked, joining room 7 leaves rooms with the chat route
        // for room 7 on top.
        BrowseRoomsScreen(
            onBack = { navController.popBackStack() },
            onJoined = { roomId ->
                navController.navigate(Routes.chat(roomId)) {
                    // Pops every entry above rooms but keeps rooms, so browse leaves the stack and
                    // Back from the chat returns to the room list.
                    popUpTo("rooms")
                }
            },
        )
    }
}
