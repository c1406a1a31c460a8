package com.norsania.chat.ui.components.meen

/**
 * NEUTRAL is the outlined pill, ACCENT the filled (selected) one.
 */
enum class MeenPillVariant { NEUTRAL, ACCENT }
