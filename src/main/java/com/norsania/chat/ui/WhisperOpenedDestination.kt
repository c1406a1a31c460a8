/*
 * Shows the opened-whisper screen, whose only navigation is back on the controller given at
 * construction.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.whisper.WhisperOpenedScreen

internal class WhisperOpenedDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Back pops this entry so the screen beneath it shows again.
        WhisperOpenedScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
