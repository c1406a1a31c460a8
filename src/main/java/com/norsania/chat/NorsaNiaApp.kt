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
     * Apply the saved language (Arabic by default) to the base context, including its layout
     * direction.
     */
    override fun attachBaseContext(base: android.content.Context) {
        // Runs before onCreate.
        super.attachBaseContext(LocaleStore.wrap(base))
    }
}
