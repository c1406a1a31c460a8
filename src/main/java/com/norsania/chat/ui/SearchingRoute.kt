/*
 * Runs the searching screen: cancel pops back, and a match replaces searching with the matched
 * destination for the reported room. Both callbacks are remembered per navController, so they stay
 * the same instances across recompositions.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.rooms.SearchingScreen

internal class SearchingRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        // Receives the matched room id and builds the matched route from it.
        val onMatched = remember(navController) {
            { roomId: String ->
                navController.navigate(Routes.matched(roomId)) {
                    // The inclusive pop removes searching, so back from the matched screen does
                    // not return to it.
                    popUpTo("searching") { inclusive = true }
                    // Prevents a second matched entry from stacking if one is already on top.
                    launchSingleTop = true
                }
                Unit
            }
        }
        SearchingScreen(
            onCancel = onBack,
            onMatched = onMatched,
        )
    }
}
