/*
 * Defines the app's text styles as fixed TextStyle values. A base scale is set in FontArabic, and
 * further styles are built from it with copy(), which overrides only the fields it names. Because
 * of this, editing a base entry also changes every style copied from it, except for the fields
 * that copy sets. PascalCase getters return the same camelCase values, and the mono letter spacing
 * is kept in a separate object.
 */
package com.norsania.chat.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Meen type scale, set in the Arabic font family.
 *
 * The wordmark uses the display family instead.
 */
object MeenType {
    /**
     * Line height tightens as size grows: displayXl is 50/48 ≈ 1.04, while bodyLg below is 26/17 ≈
     * 1.53.
     */
    val displayXl = TextStyle(fontFamily = FontArabic, fontSize = 48.sp, fontWeight = FontWeight.Bold,     lineHeight = 50.sp)
    val displayLg = TextStyle(fontFamily = FontArabic, fontSize = 38.sp, fontWeight = FontWeight.Bold,     lineHeight = 41.sp)
    val displayMd = TextStyle(fontFamily = FontArabic, fontSize = 30.sp, fontWeight = FontWeight.SemiBold, lineHeight = 35.sp)
    val titleLg   = TextStyle(fontFamily = FontArabic, fontSize = 24.sp, fontWeight = FontWeight.SemiBold, lineHeight = 30.sp)
    val titleMd   = TextStyle(fontFamily = FontArabic, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, lineHeight = 26.sp)
    val bodyLg    = TextStyle(fontFamily = FontArabic, fontSize = 17.sp, fontWeight = FontWeight.Normal,   lineHeight = 26.sp)
    val bodyMd    = TextStyle(fontFamily = FontArabic, fontSize = 15.sp, fontWeight = FontWeight.Normal,   lineHeight = 23.sp)
    val bodySm    = TextStyle(fontFamily = FontArabic, fontSize = 13.sp, fontWeight = FontWeight.Normal,   lineHeight = 20.sp)
    /**
     * Labels share sizes with the body styles (labelLg and bodyMd are both 15sp) but are SemiBold,
     * with tighter line heights (18sp against 23sp).
     */
    val labelLg   = TextStyle(fontFamily = FontArabic, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
    val labelMd   = TextStyle(fontFamily = FontArabic, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp)
    val labelXs   = TextStyle(fontFamily = FontArabic, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp)

    /**
     * Styles the screens read, derived from the scale above: ui = the Latin family, data = the
     * display family, mono = the platform monospace.
     */
    val displaySm = displayMd.copy(fontSize = 26.sp, lineHeight = 31.sp)
    /**
     * h3 is the titleMd value itself, not a copy.
     */
    val h3        = titleMd
    val subLg     = bodyLg.copy(fontWeight = FontWeight.SemiBold)
    val uiMd      = bodyMd.copy(fontFamily = FontLatin)
    val uiSm      = bodySm.copy(fontFamily = FontLatin)
    /**
     * The data styles keep their base's size, weight and line height and change only the family,
     * so dataMd is 20sp SemiBold with a 26sp line height.
     */
    val dataMd    = titleMd.copy(fontFamily = FontDisplay)
    val dataLg    = titleLg.copy(fontFamily = FontDisplay)
    /**
     * The mono styles set no letter spacing; that comes separately from MeenLetterSpacing.mono.
     */
    val monoSm    = labelMd.copy(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Normal)
    val monoXs    = labelXs.copy(fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Normal)

    // PascalCase names some screens read.
    @get:JvmName("BodyMd") val BodyMd get() = bodyMd
    @get:JvmName("BodySm") val BodySm get() = bodySm
    @get:JvmName("TitleLg") val TitleLg get() = titleLg

    /**
     * Wordmark — display family with wide letter-spacing.
     */
    val wordmark = TextStyle(
        fontFamily = FontDisplay,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.42.em,
    )
}

/** Letter spacing of the mono labels. */
object MeenLetterSpacing {
    /**
     * An em is relative to font size, so this gives 1.3sp at monoSm's 13sp and 1.1sp at monoXs's
     * 11sp.
     */
    val mono = 0.10.em
}
