package com.norsania.chat.ui.theme

import androidx.compose.runtime.Composable

/**
 * Convenience accessor for the current [Spacing].
 */
object NorsaNiaThemeExt {
    val spacing: Spacing
        /**
         * The getter is composable and reads LocalSpacing, so callers must be inside composition.
         */
        @Composable get() = LocalSpacing.current
}
