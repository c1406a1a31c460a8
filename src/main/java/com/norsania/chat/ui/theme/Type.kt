/*
 * Declares three font families and maps MeenType styles onto Material 3's fifteen Typography
 * slots. Latin and display each come from a single variable font pinned to wght axis values, while
 * Arabic uses one static file per weight. Several slots share a style: headlineMedium matches
 * titleLarge, headlineSmall matches titleMedium, and titleSmall matches labelLarge. The legacy
 * names at the end alias these same objects rather than defining new styles.
 */
package com.norsania.chat.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

import com.norsania.chat.R

/**
 * Meen typography stack:
 *   Latin     Inter Var
 *   Arabic    IBM Plex Sans Arabic
 *   Display   Space Grotesk Var
 */

val FontLatin    = FontFamily(
    Font(R.font.inter_var, FontWeight.Normal,   variationSettings = FontVariation.Settings(FontVariation.weight(400))),
    Font(R.font.inter_var, FontWeight.Medium,   variationSettings = FontVariation.Settings(FontVariation.weight(500))),
    Font(R.font.inter_var, FontWeight.SemiBold, variationSettings = FontVariation.Settings(FontVariation.weight(600))),
)
/**
 * Arabic covers Light through Bold. FontLatin has no Light or Bold entry, so text asking for those
 * weights in Latin gets the closest declared weight instead.
 */
val FontArabic   = FontFamily(
    Font(R.font.ibm_plex_sans_arabic_light,    FontWeight.Light),
    Font(R.font.ibm_plex_sans_arabic_regular,  FontWeight.Normal),
    Font(R.font.ibm_plex_sans_arabic_medium,   FontWeight.Medium),
    Font(R.font.ibm_plex_sans_arabic_semibold, FontWeight.SemiBold),
    Font(R.font.ibm_plex_sans_arabic_bold,     FontWeight.Bold),
)
/**
 * Each entry pairs a FontWeight with the matching wght value on the same file. For example,
 * FontWeight.Bold is set to weight(700), so the axis and the requested weight agree.
 */
val FontDisplay  = FontFamily(
    Font(R.font.space_grotesk_var, FontWeight.Normal,   variationSettings = FontVariation.Settings(FontVariation.weight(400))),
    Font(R.font.space_grotesk_var, FontWeight.Medium,   variationSettings = FontVariation.Settings(FontVariation.weight(500))),
    Font(R.font.space_grotesk_var, FontWeight.SemiBold, variationSettings = FontVariation.Settings(FontVariation.weight(600))),
    Font(R.font.space_grotesk_var, FontWeight.Bold,     variationSettings = FontVariation.Settings(FontVariation.weight(700))),
)

/** Convenience Material typography derived from [MeenType]. */
val MeenTypography: Typography = Typography(
    displayLarge      = MeenType.displayXl,
    displayMedium     = MeenType.displayLg,
    displaySmall      = MeenType.displayMd,
    headlineLarge     = MeenType.displayMd,
    headlineMedium    = MeenType.titleLg,
    headlineSmall     = MeenType.titleMd,
    titleLarge        = MeenType.titleLg,
    titleMedium       = MeenType.titleMd,
    titleSmall        = MeenType.labelLg,
    bodyLarge         = MeenType.bodyLg,
    bodyMedium        = MeenType.bodyMd,
    bodySmall         = MeenType.bodySm,
    labelLarge        = MeenType.labelLg,
    labelMedium       = MeenType.labelMd,
    labelSmall        = MeenType.labelXs,
)

// === Legacy aliases ===
val NorsaNiaTypography: Typography = MeenTypography
/**
 * These aliases return the same styles MeenTypography uses for displayMedium and titleLarge.
 * Changing MeenType therefore changes both names together.
 */
val Headline1 = MeenType.displayLg
val Headline2 = MeenType.titleLg
