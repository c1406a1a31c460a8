package com.norsania.chat.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class NavigateToSplash(
    private val navController: NavHostController
) : FlowCollector<Unit> {

    // The signal comes from the socket's thread; the back stack may only change on the main thread.
    override suspend fun emit(value: Unit) = withContext(Dispatchers.Main) {
        // Clear the whole back stack and restart from the splash screen.
        navController.navigate("splash") {
            // Clearing everything, splash included, leaves the new splash as the only entry, so
            // back exits the app.
            popUpTo(0) { inclusive = true }
            launchSingleTop = true
        }
    }
}
