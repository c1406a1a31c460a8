/*
 * Destination for a room's member list. It takes roomId from the navigation arguments and passes
 * it to MembersScreen, with back popping this entry.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsania.chat.ui.feature.members.MembersScreen

/**
 * Holds only the NavHostController; all per-visit data comes from the back-stack entry.
 */
internal class MembersRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Without a roomId argument nothing is drawn, because the screen cannot show members
        // without a room.
        val roomId = backStackEntry.arguments?.getString("roomId") ?: return
        MembersScreen(
            roomId = roomId,
            onBack = { navController.popBackStack() }
        )
    }
}
