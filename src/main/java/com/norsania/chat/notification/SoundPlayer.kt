/*
 * Each play call checks SoundStore first, then starts a 120 ms tone on one shared ToneGenerator.
 * The generator runs at volume 60 of 100 and is created on first use.
 */
package com.norsania.chat.notification

import android.media.AudioManager
import android.media.ToneGenerator
import com.norsania.chat.data.local.SoundStore

/**
 * Short UI sounds for sending and receiving chat messages, played through the notification stream.
 * Both stay silent while sounds are off in SoundStore.
 */
object SoundPlayer {
    private val tones by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60) }

    fun playSend() = play(ToneGenerator.TONE_PROP_ACK)

    fun playReceive() = play(ToneGenerator.TONE_PROP_BEEP)

    private fun play(tone: Int) {
        if (SoundStore.isEnabled()) tones.startTone(tone, 120)
    }
}
