/*
 * Adapts the account screen to navigation: back pops the stack, and the other two actions push the
 * recovery_key and restore destinations. Each callback is remembered per navController, so
 * recompositions hand AccountScreen the same lambda instances.
 */
package com.norsania.chat.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.norsania.chat.ui.feature.account.AccountScreen

internal class AccountRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The trailing Unit makes the lambda return Unit instead of the Boolean that popBackStack
        // returns.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onRecoveryKey = remember(navController) { { navController.navigate("recovery_key"); Unit } }
        val onRestore = remember(navController) { { navController.navigate("restore"); Unit } }
        AccountScreen(
            onBack = onBack,
            onOpenRecoveryKey = onRecoveryKey,
            onOpenRestore = onRestore,
        )
    }
}
