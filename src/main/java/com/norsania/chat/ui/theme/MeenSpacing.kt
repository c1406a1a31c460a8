package com.norsania.chat.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale on a 4dp grid. */
object MeenSpacing {
    /**
     * The name's suffix times 4dp gives the value, e.g. s12 = 48dp.
     */
    val s1 = 4.dp
    val s2 = 8.dp
    val s3 = 12.dp
    val s4 = 16.dp
    val s5 = 20.dp
    val s6 = 24.dp
    val s8 = 32.dp
    val s10 = 40.dp
    val s12 = 48.dp
    val s16 = 64.dp

    val tapMin = 48.dp           // compact tap minimum
    val tapCta = 56.dp           // CTA-grade tap
}
