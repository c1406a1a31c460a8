/*
 * Maps legacy names and Material-role names onto MeenColors tokens through getters, so each read
 * returns whatever the token holds at that moment. A few names build their own Color literals
 * instead. Most of the camelCase names at the end forward to the PascalCase aliases rather than to
 * MeenColors, so retargeting an alias changes both spellings.
 */
package com.norsania.chat.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// ---- Backward-compatible raw color aliases (legacy names) ----
val MeenVoid get() = MeenColors.Void
val MeenDeepPurple get() = MeenColors.DeepPurple
val MeenIndigo get() = MeenColors.Indigo
val MeenGold get() = MeenColors.Gold
val MeenGhost get() = MeenColors.Ghost
/**
 * This is not a MeenColors token: it is the Indigo RGB at alpha 0x55, about 33%, so it stays fixed
 * if Indigo changes.
 */
val MeenIndigoGlow get() = Color(0x554B3A6B)
val MeenGoldGlow get() = MeenColors.GoldGlow

// Legacy aliases
val PurplePrimary get() = MeenColors.Purple500
val Purple80 get() = MeenColors.Purple100
/**
 * Shares Purple500 with PurplePrimary, and PurpleDeep and PurpleDarkest below both give Purple900.
 */
val Purple40 get() = MeenColors.Purple500
val PurpleDeep get() = MeenColors.Purple900
val PurpleInverse get() = MeenColors.Purple600
val PurpleDark get() = MeenColors.Purple700
val PurpleDarkest get() = MeenColors.Purple900
val PurpleBloom get() = MeenColors.PurpleGlow
val PurpleGlow get() = MeenColors.PurpleGlow
val PrimaryFixed get() = MeenColors.Purple100
val PrimaryFixedDim get() = MeenColors.Purple200

val VoidBlack get() = MeenColors.Surface0
val GlassLevel1 get() = MeenColors.Surface1
val GlassLevel2 get() = MeenColors.Surface2

val Background get() = MeenColors.Surface0
val OnBackground get() = MeenColors.Fg1
val SurfaceBase get() = MeenColors.Surface0
val OnSurface get() = MeenColors.Fg1
val OnSurfaceVariant get() = MeenColors.Fg2
/**
 * The inverse pair flips the dark theme: the light Ghost becomes the surface, with the dark
 * Surface3 on top of it.
 */
val InverseSurface get() = MeenColors.Ghost
val InverseOnSurface get() = MeenColors.Surface3
val SurfaceTint get() = MeenColors.Purple400
/**
 * BorderStrong is translucent, so Outline tints whatever lies beneath it.
 */
val Outline get() = MeenColors.BorderStrong
val OutlineVariant get() = MeenColors.BorderSoft

val SurfaceDim get() = MeenColors.Surface0
val SurfaceBright get() = MeenColors.Surface3
/**
 * The container roles climb one surface step each, from Lowest at Surface0 up to Highest at
 * Surface4.
 */
val SurfaceContainerLowest get() = MeenColors.Surface0
val SurfaceContainerLow get() = MeenColors.Surface1
val SurfaceContainer get() = MeenColors.Surface2
val SurfaceContainerHigh get() = MeenColors.Surface3
val SurfaceContainerHighest get() = MeenColors.Surface4
val SurfaceVariant get() = MeenColors.Surface2

val Secondary get() = MeenColors.Purple200
/**
 * FgInverse is the dark text color, used on the light Purple200 fill.
 */
val OnSecondary get() = MeenColors.FgInverse
val SecondaryContainer get() = MeenColors.Purple800
val OnSecondaryContainer get() = MeenColors.Purple100
val SecondaryFixed get() = MeenColors.Purple100
val SecondaryFixedDim get() = MeenColors.Purple200

val Tertiary get() = MeenColors.Gold
val OnTertiary get() = MeenColors.FgInverse
val TertiaryContainer get() = MeenColors.GoldDim
val OnTertiaryContainer get() = MeenColors.GoldBright
val TertiaryFixed get() = MeenColors.GoldBright
val TertiaryFixedDim get() = MeenColors.Gold

val Error get() = MeenColors.Danger
val OnError get() = MeenColors.Ghost
/**
 * The error container pair are literals with no MeenColors token behind them.
 */
val ErrorContainer get() = Color(0xFF6B1A1D)
val OnErrorContainer get() = Color(0xFFFFD9DA)

// ---- camelCase names the screens import; each getter returns the alias above ----
@get:JvmName("meenVoid") val meenVoid get() = MeenVoid
/**
 * The JvmName annotations are needed because a camelCase name and its PascalCase twin would
 * compile to the same getter, for example getMeenVoid, and clash on the JVM.
 */
@get:JvmName("meenDeepPurple") val meenDeepPurple get() = MeenDeepPurple
@get:JvmName("meenIndigo") val meenIndigo get() = MeenIndigo
@get:JvmName("meenGold") val meenGold get() = MeenGold
@get:JvmName("meenGhost") val meenGhost get() = MeenGhost
@get:JvmName("purplePrimary") val purplePrimary get() = PurplePrimary
@get:JvmName("voidBlack") val voidBlack get() = VoidBlack
@get:JvmName("outlineVariant") val outlineVariant get() = OutlineVariant
@get:JvmName("surfaceContainerLow") val surfaceContainerLow get() = SurfaceContainerLow
@get:JvmName("surfaceContainerHigh") val surfaceContainerHigh get() = SurfaceContainerHigh
/** Soft gold for quiet accents (trailing arrows): the brighter gold tone. */
val meenGoldSoft get() = MeenColors.GoldBright

// ---- Composition locals ----
val LocalSpacing = staticCompositionLocalOf { Spacing() }
