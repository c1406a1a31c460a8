package com.norsania.chat.ui.theme

import androidx.compose.animation.core.CubicBezierEasing

/**
 * Meen motion tokens — durations and easings.
 *
 * Use as `MeenMotion.Fast`, `MeenMotion.EaseOut`, etc.
 */
object MeenMotion {
    /**
     * Plain Int milliseconds, increasing from Instant to Slower, so they pass straight to
     * tween()'s durationMillis without conversion.
     */
    const val Instant = 150  // ms
    const val Fast    = 200  // ms
    const val Base    = 300  // ms
    const val Slow    = 400  // ms
    const val Slower  = 600  // ms

    /** `cubic-bezier(0.2, 0, 0, 1)` — exit-fast, soft settle */
    val EaseOut   = CubicBezierEasing(0.2f, 0f, 0f, 1f)
    /** `cubic-bezier(0.22, 0.61, 0.36, 1)` */
    val EaseSoft  = CubicBezierEasing(0.22f, 0.61f, 0.36f, 1f)
    /** Generic in-out */
    val EaseInOut = CubicBezierEasing(0.4f, 0f, 0.2f, 1f)

    // camelCase names some components read.
    @get:JvmName("easeOut") val easeOut get() = EaseOut
    @get:JvmName("easeInOut") val easeInOut get() = EaseInOut
}
