/*
 * Sets up the Compose screen and routes intents. attachBaseContext applies the saved language
 * before resources load, and onCreate hands the launch intent's extras to NorsaNiaNavHost once.
 * Later intents are split: those with a data URI go to the nav controller, while extras go into
 * the companion's pending flows.
 */
package com.norsania.chat

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.DisposableEffect
import androidx.core.util.Consumer
import androidx.navigation.compose.rememberNavController
import com.norsania.chat.ui.NorsaNiaNavHost
import com.norsania.chat.ui.theme.NorsaNiaTheme
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The only activity. A notification tap opens it with [EXTRA_ROOM_ID] or
 * [EXTRA_OPEN_WHISPER_INBOX]; deep links go to the NavHost.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    // The saved language; the profile's language choice recreates the activity to apply it.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // The stored value is taken as the language code of the new Locale.
        val locale = Locale(LocaleStore.getLocale(newBase))
        Locale.setDefault(locale)
        // This has to happen in attachBaseContext, since applyOverrideConfiguration throws once
        // resources have been read; the layout direction follows the locale, so a right-to-left
        // language mirrors the UI.
        applyOverrideConfiguration(Configuration().apply {
            setLocale(locale)
            setLayoutDirection(locale)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A cold start opens the room or the inbox once the splash screen is done.
        val initialRoomId = intent.getStringExtra(EXTRA_ROOM_ID)
        val initialOpenWhisperInbox = intent.getBooleanExtra(EXTRA_OPEN_WHISPER_INBOX, false)
        setContent {
            val navController = rememberNavController()
            // singleTop: a deep link that arrives while running comes through onNewIntent.
            DisposableEffect(navController) {
                // Only intents that carry a data URI count as deep links; intents from
                // notifications that hold only extras are left to onNewIntent.
                val listener = Consumer<Intent> { if (it.data != null) navController.handleDeepLink(it) }
                addOnNewIntentListener(listener)
                // Removing the listener when the composition leaves keeps a stale nav controller
                // from receiving later intents.
                onDispose { removeOnNewIntentListener(listener) }
            }
            NorsaNiaTheme {
                NorsaNiaNavHost(
                    navController = navController,
                    initialRoomId = initialRoomId,
                    initialOpenWhisperInbox = initialOpenWhisperInbox,
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra(EXTRA_ROOM_ID)?.let { pendingRoomId.value = it }
        // Only a true value is written here; a false or missing extra never clears a pending
        // request.
        if (intent.getBooleanExtra(EXTRA_OPEN_WHISPER_INBOX, false)) pendingOpenWhisperInbox.value = true
    }

    companion object {
        const val EXTRA_ROOM_ID = "roomId"
        const val EXTRA_OPEN_WHISPER_INBOX = "openWhisperInbox"

        /** Set by notification taps while the app runs; NorsaNiaNavHost opens them and clears them. */
        val pendingRoomId = MutableStateFlow<String?>(null)
        val pendingOpenWhisperInbox = MutableStateFlow(false)
    }
}
