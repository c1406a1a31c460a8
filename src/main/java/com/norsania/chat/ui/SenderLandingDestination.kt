/*
 * Hosts the sender landing page and routes its back, account and chat actions. Opening a chat
 * replaces the landing page in the back stack instead of stacking on top of it.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.whisper.SenderLandingScreen

internal class SenderLandingDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Account and chat are pushed with plain navigate, not navigateOnce. For chat, the popUpTo
        // string, query part included, must stay identical to the landing page's registered
        // pattern, or the page stays on the stack.
        SenderLandingScreen(
            onBack = { navController.popBackStack() },
            onOpenAccount = { navController.navigate("account") },
            onOpenChat = { roomId ->
                navController.navigate(Routes.chat(roomId)) {
                    // Drop the landing page so back does not return to it
                    popUpTo("sender_landing/{slug}?ct={ct}&tid={tid}") { inclusive = true }
                }
            },
        )
    }
}
