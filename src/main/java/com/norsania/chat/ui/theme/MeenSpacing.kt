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

    // PascalCase names some screens read; each getter returns the token above.
    @get:JvmName("S1") val S1 get() = s1
    @get:JvmName("S2") val S2 get() = s2
    @get:JvmName("S3") val S3 get() = s3
    @get:JvmName("S4") val S4 get() = s4
    @get:JvmName("S5") val S5 get() = s5
    @get:JvmName("S6") val S6 get() = s6
    @get:JvmName("S8") val S8 get() = s8
    @get:JvmName("S10") val S10 get() = s10
    @get:JvmName("TapCta") val TapCta get() = tapCta
}
