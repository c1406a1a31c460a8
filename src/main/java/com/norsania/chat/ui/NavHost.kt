/*
 * Defines the app's Compose navigation graph, starting at splash, plus a guarded navigate helper.
 * The host composable launches three collectors that turn forced-logout events and notification
 * taps pending in MainActivity into navigation on the shared controller. Each destination is an
 * object built with that controller, then invoked with the animated scope and the back stack
 * entry. Several routes also accept external deep links.
 */
package com.norsania.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.NavHostController
import androidx.navigation.navDeepLink
import com.norsania.chat.MainActivity

// Navigates only while the current destination is resumed, so repeated triggers don't stack screens.
internal fun NavHostController.navigateOnce(route: String, builder: NavOptionsBuilder.() -> Unit = {}) {
    // With no current back stack entry the lifecycle is null, so the check below is false and
    // nothing navigates. After a navigate, a second call made before the new entry reaches RESUMED
    // is dropped.
    val lifecycle = currentBackStackEntry?.lifecycle
    if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
        navigate(route, builder)
    }
}

/**
 * initialRoomId and initialOpenWhisperInbox go only to the splash destination; later taps arrive
 * through the MainActivity flows collected below.
 */
@Composable
fun NorsaNiaNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    initialRoomId: String? = null,
    initialOpenWhisperInbox: Boolean = false,
) {
    val vm: ForceLogoutViewModel = hiltViewModel()
    // Keyed on Unit, each effect starts once when the host enters composition and is cancelled
    // when it leaves, so recomposition does not restart the collectors; the three run in separate
    // coroutines with no fixed order.
    LaunchedEffect(Unit) {
        // Clears the whole back stack, so splash becomes the only entry and Back cannot return
        // to earlier screens.
        vm.forceLogout.collect(NavigateToSplash(navController))
    }

    // Notification taps held by MainActivity — drain into nav.
    LaunchedEffect(Unit) {
        MainActivity.pendingRoomId.collect(NavigateToChat(navController))
    }
    LaunchedEffect(Unit) {
        MainActivity.pendingOpenWhisperInbox.collect(NavigateToWhisperInbox(navController))
    }

    NavHost(
        navController = navController,
        startDestination = "splash",
        modifier = modifier,
    ) {
        // Each lambda builds a route object and calls it with the AnimatedContentScope receiver
        // and the NavBackStackEntry, which carries that route's declared arguments.
        composable("splash") { SplashRoute(navController, initialRoomId, initialOpenWhisperInbox)(this, it) }
        composable("rooms") { RoomsListDestination(navController)(this, it) }
        composable("searching") { SearchingRoute(navController)(this, it) }
        // matched, chat, members and room_info all read a required string named roomId; "chat/42",
        // for example, yields roomId "42".
        composable(
            "matched/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { MatchedRoute(navController)(this, it) }
        composable("browse") { BrowseRoute(navController)(this, it) }
        composable(
            "chat/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { ChatRoute(navController)(this, it) }
        composable(
            "members/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { MembersRoute(navController)(this, it) }
        composable(
            "room_info/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { RoomInfoRoute(navController)(this, it) }
        composable("profile") { ProfileRoute(navController)(this, it) }
        composable("my_link") { MyLinkDestination(navController)(this, it) }
        composable("whisper_inbox") { WhisperInboxDestination(navController)(this, it) }
        composable(
            "whisper_thread/{threadId}",
            arguments = listOf(navArgument("threadId") { type = NavType.StringType }),
        ) { WhisperOpenedDestination(navController)(this, it) }
        composable(
            route = "sender_landing/{slug}?ct={ct}&tid={tid}",
            arguments = listOf(
                navArgument("slug") { type = NavType.StringType },
                navArgument("ct") { type = NavType.StringType; nullable = true; defaultValue = null },
                navArgument("tid") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
            deepLinks = listOf(
                navDeepLink { uriPattern = "https://norsania.example/u/{slug}?ct={ct}&tid={tid}" },
                navDeepLink { uriPattern = "meen://u/{slug}?ct={ct}&tid={tid}" },
            ),
        ) { SenderLandingDestination(navController)(this, it) }
        composable("account") { AccountRoute(navController)(this, it) }
        composable("recovery_key") { RecoveryKeyRoute(navController)(this, it) }
        composable("restore") { RestoreRoute(navController)(this, it) }
        composable(
            route = "invite/{code}",
            arguments = listOf(navArgument("code") { type = NavType.StringType }),
            deepLinks = listOf(
                navDeepLink { uriPattern = "meen://join/{code}" },
                navDeepLink { uriPattern = "meen://join?code={code}" },
                navDeepLink { uriPattern = "https://norsania.example/invite/{code}" },
            ),
        ) { InvitePreviewRoute(navController)(this, it) }
    }
}
