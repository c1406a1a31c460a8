package com.norsania.chat.ui.components.meen

/** A single ink mote — angle, radius fraction, size, gold colour flag, speed, phase. */
internal data class InkMote(
    val angle: Float,
    val radiusFraction: Float,
    val size: Float,
    val gold: Boolean,
    val speed: Float,
    val phase: Float,
)
