/*
 * Builds one dark Material 3 color scheme and one shape set from the Meen tokens. MeenTheme then
 * provides a new MeenExtras and a layout direction, and passes the scheme, shapes and typography
 * to MaterialTheme. The direction comes from the rtl argument or, when that is null, from the
 * primary locale's language. The meenExtras property and function both read the composition local
 * that MeenTheme fills.
 */
package com.norsania.chat.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * This scheme is used whatever the system setting. background, surface and surfaceContainerLowest
 * all share surface0, so the lowest container does not stand out from the page.
 */
private val MeenDarkScheme = darkColorScheme(
    primary        = MeenColors.purple500,
    onPrimary      = MeenColors.ghost,
    primaryContainer = MeenColors.purple700,
    onPrimaryContainer = MeenColors.purple100,
    secondary      = MeenColors.purple200,
    onSecondary    = MeenColors.fgInverse,
    tertiary       = MeenColors.gold,
    onTertiary     = MeenColors.fgInverse,
    background     = MeenColors.surface0,
    onBackground   = MeenColors.fg1,
    surface        = MeenColors.surface0,
    onSurface      = MeenColors.fg1,
    surfaceVariant = MeenColors.surface2,
    onSurfaceVariant = MeenColors.fg2,
    error          = MeenColors.danger,
    onError        = MeenColors.ghost,
    outline        = MeenColors.borderStrong,
    outlineVariant = MeenColors.borderSoft,
    scrim          = MeenColors.scrim,
    surfaceContainer = MeenColors.surface2,
    surfaceContainerHigh = MeenColors.surface3,
    surfaceContainerHighest = MeenColors.surface4,
    surfaceContainerLow = MeenColors.surface1,
    surfaceContainerLowest = MeenColors.surface0,
)

/**
 * Outside MeenTheme, readers get a default MeenExtras(). Because the local is static, a new
 * provided value recomposes the whole provided subtree.
 */
val LocalMeenExtras = staticCompositionLocalOf { MeenExtras() }

private val MeenShapes = Shapes(
    small      = MeenRadii.sm,
    medium     = MeenRadii.md,
    large      = MeenRadii.lg,
    extraLarge = MeenRadii.xl,
)

val NorsaNiaShapes = MeenShapes

@Composable
fun MeenTheme(
    rtl: Boolean? = null,     // null = follow system locale
    content: @Composable () -> Unit
) {
    // Only the first configured locale counts. "iw" is also checked because Java's Locale can
    // report Hebrew under that older code.
    val configLang = LocalConfiguration.current.locales[0].language
    // For example, rtl=null with an Arabic primary locale gives "ar", so isRtl is true. rtl=false
    // forces LTR even then.
    val isRtl = rtl ?: (configLang in listOf("ar","fa","ur","he","iw"))

    CompositionLocalProvider(
        LocalMeenExtras provides MeenExtras(),
        LocalLayoutDirection provides if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr,
    ) {
        MaterialTheme(
            colorScheme = MeenDarkScheme,  // always dark
            shapes      = MeenShapes,
            typography  = MeenTypography,
            content     = content,
        )
    }
}

/** Legacy wrapper; delegates to [MeenTheme]. */
@Composable
fun NorsaNiaTheme(darkTheme: Boolean = true, content: @Composable () -> Unit) {
    // darkTheme is ignored, and rtl stays null, so direction follows the locale.
    MeenTheme(content = content)
}

// Easy accessor in composables
val meenExtras @Composable get() = LocalMeenExtras.current
/** The same accessor in call form, `meenExtras()`. */
@Composable
fun meenExtras() = LocalMeenExtras.current
