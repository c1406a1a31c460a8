package com.norsania.chat

import android.app.Application

import androidx.lifecycle.ProcessLifecycleOwner

import com.norsania.chat.data.local.BurnedStore
import com.norsania.chat.data.local.FavoritesStore
import com.norsania.chat.data.local.MuteStore
import com.norsania.chat.data.local.SoundStore
import com.norsania.chat.data.local.UiPrefs
import com.norsania.chat.notification.AppLifecycle

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

@HiltAndroidApp(Application::class)
class NorsaNiaApp : Hilt_NorsaNiaApp() {

    /**
     * Hilt injects this inside super.onCreate(), so it is usable only after that call.
     */
    @Inject lateinit var appLifecycle: AppLifecycle

    override fun onCreate() {
        super.onCreate()

        // Initialise the process-wide stores once for the entire process.
        MuteStore.init(this)
        SoundStore.init(this)
        FavoritesStore.init(this)
        BurnedStore.init(this)
        UiPrefs.init(this)

        // Track foreground / background of the process.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycle)
    }

    /**
     * Set the default locale and the base context's configuration to the saved language (Arabic
     * by default), including its layout direction.
     */
    override fun attachBaseContext(base: android.content.Context) {
        // Runs before onCreate. setDefault is process-wide, so default-locale formatting follows
        // the same language.
        val locale = java.util.Locale(LocaleStore.getLocale(base))
        java.util.Locale.setDefault(locale)
        val config = android.content.res.Configuration(base.resources.configuration).apply {
            setLocale(locale)
            setLayoutDirection(locale)
        }
        super.attachBaseContext(base.createConfigurationContext(config))
    }
}
