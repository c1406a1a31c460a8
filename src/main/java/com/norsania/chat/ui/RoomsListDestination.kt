/*
 * Renders the rooms list and maps each of its six click callbacks to a route pushed with
 * navigateOnce on the controller given at construction.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.rooms.RoomsListScreen

internal class RoomsListDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Only a room click carries data: its roomId is built into a route by Routes.chat. The
        // other five targets are fixed strings, so each must match the name its route is
        // registered under.
        RoomsListScreen(
            onRoomClick = { roomId -> navController.navigateOnce(Routes.chat(roomId)) },
            onProfileClick = { navController.navigateOnce("profile") },
            onBrowseClick = { navController.navigateOnce("browse") },
            onFindStrangerClick = { navController.navigateOnce("searching") },
            onWhisperInboxClick = { navController.navigateOnce("whisper_inbox") },
            onWhisperLinkClick = { navController.navigateOnce("my_link") },
        )
    }
}
