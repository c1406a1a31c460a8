/*
 * Reads roomId from the back stack entry, shows the matched screen and gives it a callback that
 * replaces this destination with the chat for a given id.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.rooms.MatchedScreen

internal class MatchedRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // If there is no roomId argument, nothing is composed.
        val roomId = backStackEntry.arguments?.getString("roomId") ?: return
        val onOpenChat = remember(navController) {
            { id: String ->
                navController.navigate(Routes.chat(id)) {
                    // An inclusive pop by the route pattern removes the matched entry, so back
                    // from the chat skips it.
                    popUpTo("matched/{roomId}") { inclusive = true }
                    // Reuses a chat that is already on top instead of stacking a copy.
                    launchSingleTop = true
                }
                Unit
            }
        }
        MatchedScreen(roomId = roomId, onOpenChat = onOpenChat)
    }
}
