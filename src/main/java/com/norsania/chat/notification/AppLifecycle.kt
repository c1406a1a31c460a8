package com.norsania.chat.notification

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tracks whether the app is in the foreground by observing lifecycle
 * start/stop events.
 *
 * The foreground state lives in the companion object as a `@Volatile`
 * boolean, so it can be read without holding a reference to the instance.
 */
@Singleton
class AppLifecycle @Inject constructor() : DefaultLifecycleObserver {

    override fun onStart(owner: LifecycleOwner) {
        inForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        inForeground = false
    }

    companion object {
        /**
         * Starts false, so the app reads as background until the first onStart. Volatile makes a
         * write on one thread visible to reads on another.
         */
        @Volatile private var inForeground: Boolean = false
        fun isInForeground(): Boolean = inForeground
    }
}
