package com.norsania.chat.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.norsania.chat.ui.theme.MeenColors

/**
 * GaussianCloudAvatar — deterministic emoji avatar, seeded by any long.
 *
 * Looks up a coordinated emoji + background colour pair via a fixed palette,
 * so the same seed always shows the same emoji.
 *
 * STATELESS by design — the same seed on every recomposition gives the same
 * emoji; the UI does not pick its own "random" emoji.
 */
@Composable
fun GaussianCloudAvatar(
    seed: Long,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 28.sp,
) {
    // Keyed on the seed, so the lookup reruns only when the seed changes, not on every
    // recomposition.
    val (emoji, bg) = remember(seed) { pickEmojiAndColor(seed) }
    // The caller's modifier comes first, so a size set there bounds fillMaxSize and the circle.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(CircleShape)
            .background(bg),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = emoji, fontSize = fontSize)
    }
}

/**
 * Pure helper — maps a seed to a stable emoji and background colour.
 */
fun pickEmojiAndColor(seed: Long): Pair<String, Color> {
    // A negative seed shows the same avatar as its positive counterpart, e.g. -5 and 5.
    val absSeed = if (seed < 0) -seed else seed
    // mod keeps the index non-negative even for Long.MIN_VALUE, whose negation overflows
    val emoji = AVATAR_EMOJIS[absSeed.mod(AVATAR_EMOJIS.size)]
    // Both indices come from the same value, so with 50 emojis and 12 colours the pairs repeat
    // every 300 seeds. Seed 53 gives emoji 3 (🐼) on colour 5.
    val bg = AVATAR_BG_COLORS[absSeed.mod(AVATAR_BG_COLORS.size)]
    return emoji to bg
}

// Order matters: changing it changes the avatar shown for existing seeds.
val AVATAR_EMOJIS: List<String> = listOf(
    "🦊", "🐺", "🐻", "🐼", "🦁", "🐯", "🦝", "🐸",
    "🐙", "🦄", "🐧", "🦋", "🐉", "🦅", "🦜", "🐬",
    "🦈", "🐺", "🦇", "🦉", "🐝", "🦊", "🐢", "🦎",
    "🐊", "🦩", "🦚", "🦋", "🐳", "🐘", "🐪", "🦒",
    "🦓", "🦏", "🐆", "🦧", "🐿️", "🦔", "🐠", "🦑",
    "👾", "🤖", "👽", "🎭", "🔮", "💀", "🧿", "🌚",
    "🌙", "☄️",
)

// Backgrounds drawn behind the emoji: muted surface, purple and accent tones.
private val AVATAR_BG_COLORS: List<Color> by lazy {
    // Built on first access, so MeenColors is read then rather than when the file loads.
    listOf(
        MeenColors.Surface2,
        MeenColors.Surface3,
        MeenColors.Purple900,
        MeenColors.Purple800,
        MeenColors.Purple700.copy(alpha = 0.55f),
        MeenColors.Purple400.copy(alpha = 0.35f),
        MeenColors.Gold.copy(alpha = 0.22f),
        MeenColors.Surface4,
        MeenColors.Surface1,
        MeenColors.Purple200.copy(alpha = 0.28f),
        MeenColors.Online.copy(alpha = 0.22f),
        MeenColors.Surface2.copy(alpha = 0.85f),
    )
}
