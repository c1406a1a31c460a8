/*
 * Shows the recovery key screen, whose only navigation action pops the back stack; the callback is
 * remembered per navController, so it keeps its identity across recompositions.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.account.RecoveryKeyScreen

internal class RecoveryKeyRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        RecoveryKeyScreen(onBack = remember(navController) { { navController.popBackStack(); Unit } })
    }
}
