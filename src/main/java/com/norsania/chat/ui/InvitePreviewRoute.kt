/*
 * Shows the invite preview for the entry's code argument and turns a successful join into
 * navigation to that room's chat.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.invite.InvitePreviewScreen

internal class InvitePreviewRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // If the arguments are missing or hold no code, the route returns early and composes
        // nothing.
        val code = backStackEntry.arguments?.getString("code") ?: return
        val onOpenChat = remember(navController) {
            { roomId: String ->
                navController.navigate(Routes.chat(roomId)) {
                    // Not inclusive: the entries above rooms are popped but rooms itself stays
                    // under the chat, so back from the chat lands on rooms.
                    popUpTo("rooms")
                }
                Unit
            }
        }
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        InvitePreviewScreen(code = code, onJoined = onOpenChat, onBack = onBack)
    }
}
