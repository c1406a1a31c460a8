package com.norsania.chat.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Extra Meen colors that don't fit Material 3's standard `ColorScheme` roles.
 */
data class MeenExtras(
    val gold: Color = MeenColors.Gold,
    val goldGlow: Color = MeenColors.GoldGlow,
    val purpleGlow: Color = MeenColors.PurpleGlow,
    val online: Color = MeenColors.Online,
    val fg3: Color = MeenColors.Fg3,
    val success: Color = MeenColors.Success
)
