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
}
