package com.norsania.chat.ui.theme

import androidx.compose.ui.unit.Dp

/**
 * Semantic spacing tokens built on the [MeenSpacing] scale.
 */
data class Spacing(
    val unit:           Dp = MeenSpacing.s1,
    val stackSm:        Dp = MeenSpacing.s2,
    val stackMd:        Dp = MeenSpacing.s4,
    val stackLg:        Dp = MeenSpacing.s8,
    val containerPadding: Dp = MeenSpacing.s6,
    val gutter:         Dp = MeenSpacing.s4,
)
