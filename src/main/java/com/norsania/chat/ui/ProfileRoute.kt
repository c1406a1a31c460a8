/*
 * Connects ProfileScreen to navigation. Back pops only while profile is current. Deleting the
 * account restarts at splash with an empty stack. The whisper-link and account actions push the
 * my_link and account routes.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsania.chat.ui.feature.profile.ProfileScreen

internal class ProfileRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Example: a double back tap pops profile on the first tap; the second finds another route
        // current and does nothing.
        ProfileScreen(
            onBack = {
                val current =
                    navController.currentBackStackEntry?.destination?.route

                // Only pop while the profile screen is still the current destination.
                if (current == "profile") {
                    // A repeated back tap would otherwise pop whatever screen sits below profile.
                    navController.popBackStack()
                }
            },
            onAccountDeleted = {
                navController.navigate("splash") {
                    // Sign-out clears the whole stack so back cannot return to signed-in screens.
                    popUpTo(0) { inclusive = true }
                    // Keeps splash from being added a second time if it is already on top.
                    launchSingleTop = true
                }
            },
            onWhisperLinkClick = {
                navController.navigateOnce("my_link")
            },
            onAccountClick = {
                navController.navigateOnce("account")
            }
        )
    }
}
