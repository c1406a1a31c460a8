package com.norsania.chat.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Raw Meen color palette (dark mode).
 */
object MeenColors {
    // ---- Raw palette ----
    val Void       = Color(0xFF0B0B0E)
    /**
     * Plain vals initialize top to bottom, so a val that reads another (Purple500, Fg1, Online,
     * Warn) must stay declared below it.
     */
    val DeepPurple = Color(0xFF2A1F3D)
    val Indigo     = Color(0xFF4B3A6B)
    val Purple     = Color(0xFF7C3AED)
    val Gold       = Color(0xFFC9A46B)
    val Ghost      = Color(0xFFE8E4DD)
    /**
     * Alpha 0xB8 = 184/255 ≈ 72%.
     */
    val Scrim      = Color(0xB807060B)

    // ---- Aliases (what Compose screens historically referenced) ----
    val Surface0 get() = Void
    val Surface1 get() = Color(0xFF131019)  // between void and deep-purple — recessed panels
    val Surface2 get() = Color(0xFF1A1622)  // general card / surface
    val Surface3 get() = Color(0xFF221B30)  // raised card
    val Surface4 get() = DeepPurple         // popover / modal interior

    // ---- Purple scale (50 → 900) ----
    val Purple50  = Color(0xFFF3EEFE)
    val Purple100 = Color(0xFFD9CBFB)
    val Purple200 = Color(0xFFC9B8F0)
    val Purple300 = Color(0xFFA88CF0)
    val Purple400 = Color(0xFF9D6BFF)
    val Purple500 = Purple  // = 0xFF7C3AED
    val Purple600 = Color(0xFF6926D6)
    val Purple700 = Color(0xFF5320A8)
    val Purple800 = Color(0xFF3C1A73)
    val Purple900 = Color(0xFF271046)

    // ---- Gold ----
    val GoldBright = Color(0xFFE3C089)
    val GoldDim    = Color(0xFF8A7350)

    // ---- Foreground ----
    val Fg1 = Ghost                       // #E8E4DD — primary type
    val Fg2 = Color(0xFFA39FB0)           // secondary
    val Fg3 = Color(0xFF6E6A7A)           // tertiary / muted
    val FgInverse = Color(0xFF120A1F)     // text on light surfaces

    // ---- Borders & dividers ----
    val BorderSoft   = Color(0x14E8E4DD)  // ghost at ~8% alpha
    val BorderStrong = Color(0x737C3AED)  // purple at ~45% alpha
    val Divider      = Color(0x0FE8E4DD)  // ghost at ~6% alpha

    // ---- Glows (used as translucent overlays) ----
    val PurpleGlow = Color(0x737C3AED)
    /**
     * Gold's RGB at alpha 0x66 = 102/255 = 40%.
     */
    val GoldGlow   = Color(0x66C9A46B)

    // ---- Semantic ----
    val Danger  = Color(0xFFE5484D)
    val Success = Color(0xFF3DD68C)
    /**
     * Tracks Purple400, which also feeds the legacy SurfaceTint.
     */
    val Online  = Purple400             // presence dot
    val Warn    = Gold

    // ---- camelCase names the screens read; each getter returns the token above ----
    @get:JvmName("fg1") val fg1 get() = Fg1
    @get:JvmName("fg2") val fg2 get() = Fg2
    @get:JvmName("fg3") val fg3 get() = Fg3
    @get:JvmName("fgInverse") val fgInverse get() = FgInverse
    @get:JvmName("surface0") val surface0 get() = Surface0
    @get:JvmName("surface1") val surface1 get() = Surface1
    @get:JvmName("surface2") val surface2 get() = Surface2
    @get:JvmName("surface3") val surface3 get() = Surface3
    @get:JvmName("surface4") val surface4 get() = Surface4
    @get:JvmName("purple100") val purple100 get() = Purple100
    @get:JvmName("purple200") val purple200 get() = Purple200
    @get:JvmName("purple300") val purple300 get() = Purple300
    @get:JvmName("purple400") val purple400 get() = Purple400
    @get:JvmName("purple500") val purple500 get() = Purple500
    @get:JvmName("purple600") val purple600 get() = Purple600
    @get:JvmName("purple700") val purple700 get() = Purple700
    @get:JvmName("borderSoft") val borderSoft get() = BorderSoft
    @get:JvmName("borderStrong") val borderStrong get() = BorderStrong
    @get:JvmName("ghost") val ghost get() = Ghost
    @get:JvmName("gold") val gold get() = Gold
    @get:JvmName("indigo") val indigo get() = Indigo
    @get:JvmName("online") val online get() = Online
    @get:JvmName("danger") val danger get() = Danger
    @get:JvmName("scrim") val scrim get() = Scrim

    // ---- Roles derived from the tokens above ----
    val accent get() = Purple400
    val accentSoft get() = Purple200
    val outlineVariant get() = BorderSoft
    val surfaceContainerLow get() = Surface1
}
