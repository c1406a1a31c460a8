package com.norsania.chat.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateToSplash(
    private val navController: NavHostController
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // Clear the whole back stack and restart from the splash screen.
        navController.navigate("splash") {
            // Clearing everything, splash included, leaves the new splash as the only entry, so
            // back exits the app.
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }
}
