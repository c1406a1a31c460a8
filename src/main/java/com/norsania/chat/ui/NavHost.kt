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
    // With no current entry (graph not yet set) the lifecycle is null and the event is dropped,
    // not queued.
    val lifecycle = currentBackStackEntry?.lifecycle
    if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true) {
        navigate(route, builder)
    }
}

@Composable
fun NorsaNiaNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
    initialRoomId: String? = null,
    initialOpenWhisperInbox: Boolean = false,
) {
    val vm: ForceLogoutViewModel = hiltViewModel()
    // Keyed on Unit, this collector starts once and is not restarted by recomposition. It stops
    // when the host leaves composition.
    LaunchedEffect(Unit) {
        vm.forceLogout.collect {
            // popUpTo(0) inclusive clears the whole back stack, so splash becomes the only entry
            // and Back cannot return to earlier screens. If the current entry isn't resumed at
            // that moment, this logout navigation is skipped.
            navController.navigateOnce("splash") { popUpTo(0) { inclusive = true } }
        }
    }

    // Pending deep links held by MainActivity — drain into nav.
    LaunchedEffect(Unit) {
        // roomId is placed into the route as is, so it must be one path segment (no '/' or '?') to
        // match "chat/{roomId}". launchSingleTop stops a repeat of the same route from stacking.
        MainActivity.pendingRoomId.collect { roomId ->
            navController.navigateOnce("chat/$roomId") { launchSingleTop = true }
        }
    }
    LaunchedEffect(Unit) {
        MainActivity.pendingOpenWhisperInbox.collect {
            navController.navigateOnce("whisper_inbox") { launchSingleTop = true }
        }
    }

    NavHost(
        navController = navController,
        startDestination = "splash",
        modifier = modifier,
    ) {
        composable("splash") { SplashScreen(navController, initialRoomId, initialOpenWhisperInbox) }
        composable("rooms") { RoomsScreen(navController) }
        composable("searching") { SearchingScreen(navController) }
        composable(
            "matched/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { MatchedScreen(navController) }
        composable("browse") { BrowseScreen(navController) }
        composable(
            "chat/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { ChatScreen(navController) }
        composable(
            "members/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { MembersScreen(navController) }
        composable(
            "room_info/{roomId}",
            arguments = listOf(navArgument("roomId") { type = NavType.StringType }),
        ) { RoomInfoScreen(navController) }
        composable("profile") { ProfileScreen(navController) }
        composable("my_link") { MyLinkScreen(navController) }
        composable("whisper_inbox") { WhisperInboxScreen(navController) }
        composable(
            "whisper_thread/{threadId}",
            arguments = listOf(navArgument("threadId") { type = NavType.StringType }),
        ) { WhisperThreadScreen(navController) }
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
        ) { SenderLandingScreen(navController) }
        composable("account") { AccountScreen(navController) }
        composable("recovery_key") { RecoveryKeyScreen(navController) }
        composable("restore") { RestoreScreen(navController) }
        // The path form, the query form and the web form all fill the same {code} argument.
        composable(
            route = "invite/{code}",
            arguments = listOf(navArgument("code") { type = NavType.StringType }),
            deepLinks = listOf(
                navDeepLink { uriPattern = "meen://join/{code}" },
                navDeepLink { uriPattern = "meen://join?code={code}" },
                navDeepLink { uriPattern = "https://norsania.example/invite/{code}" },
            ),
        ) { InviteScreen(navController) }
    }
}
