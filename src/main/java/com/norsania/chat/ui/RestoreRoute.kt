/*
 * Wires the restore screen with two exits: back pops a single entry, while a finished restore
 * opens splash on an emptied stack.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.account.RestoreScreen

internal class RestoreRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onSplash = remember(navController) {
            {
                // Clear the whole back stack before returning to splash
                navController.navigate("splash") {
                    // Id 0 with inclusive set pops every entry, including the start destination,
                    // so back from splash cannot return to the screens that led here.
                    popUpTo(0) { inclusive = true }
                    // Prevents a second splash entry if splash is already on top.
                    launchSingleTop = true
                }
                Unit
            }
        }
        RestoreScreen(
            onBack = onBack,
            onRestored = onSplash,
        )
    }
}
