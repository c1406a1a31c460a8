/*
 * Binds the link screen to navigation, turning each callback it raises into a call on the
 * controller passed in at construction.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.whisper.MyLinkScreen

internal class MyLinkDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back pops the current entry, and opening the inbox pushes the fixed "whisper_inbox"
        // route through navigateOnce.
        MyLinkScreen(
            onBack = { navController.popBackStack() },
            onOpenInbox = { navController.navigateOnce("whisper_inbox") },
        )
    }
}
