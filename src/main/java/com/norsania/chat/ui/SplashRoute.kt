/*
 * Runs the splash screen and, when it finishes, replaces it with the rooms list. It then opens
 * what the launch asked for: the chat for initialRoomId, or the whisper inbox. The two navigate
 * calls run in order, so the chat or inbox lands above rooms and back from it returns to rooms.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.norsania.chat.ui.feature.onboarding.SplashScreen

/**
 * The initial room and inbox flag are fixed at construction, so later changes don't reach this
 * screen.
 */
internal class SplashRoute(
    private val navController: NavHostController,
    private val initialRoomId: String?,
    private val initialOpenWhisperInbox: Boolean
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // onFinished may run after composition, but it only reads the values fixed at
        // construction.
        SplashScreen(
            onFinished = {
                navController.navigate("rooms") {
                    // Splash is removed, so back from rooms leaves the app instead of replaying
                    // splash.
                    popUpTo("splash") { inclusive = true }
                }

                // Open a pending chat or the whisper inbox on top of the rooms list.
                if (initialRoomId != null) {
                    // A room id takes priority; the inbox opens only when there is no room id.
                    navController.navigate(Routes.chat(initialRoomId))
                } else if (initialOpenWhisperInbox) {
                    // Example: launched from a whisper notification with no room id, the stack
                    // ends as rooms, then whisper_inbox.
                    navController.navigate("whisper_inbox")
                }
            }
        )
    }
}
