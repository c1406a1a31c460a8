/*
 * Shows the whisper inbox and maps its three callbacks onto the controller. Back pops, a
 * conversation id becomes a thread route via Routes.whisperThread, and the link action pushes
 * "my_link".
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.whisper.WhisperInboxScreen

internal class WhisperInboxDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reached from the rooms list and the link screen, and able to open the link screen in
        // turn.
        WhisperInboxScreen(
            onBack = { navController.popBackStack() },
            onOpenConversation = { id -> navController.navigateOnce(Routes.whisperThread(id)) },
            onOpenMyLink = { navController.navigateOnce("my_link") },
        )
    }
}
