/*
 * Colour choices for the track of a checked MeenSwitch.
 */
package com.norsania.chat.ui.components.meen

enum class MeenSwitchTone {
    Purple,
    Gold,
}
