/*
 * Draws a fixed-size user avatar: a mask icon on a filled, bordered tile for anonymous users;
 * otherwise a photo fetched by URL or, lacking one, the bundled logo. An online dot can sit in the
 * bottom-end corner. Each alias parameter defaults to its counterpart, and the body reads only the
 * aliases, so callers may use either name, and the alias wins when both are given. One shape,
 * circle or rounded square, is shared by shadow, clip, border and photo so outlines match.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.norsania.chat.R
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.meenExtras
import kotlin.math.abs

@Composable
fun MeenAvatar(
    seed: String = "",
    modifier: Modifier = Modifier,
    anonymous: Boolean = false,
    online: Boolean = false,
    size: Dp = 48.dp,
    appStyle: Boolean = false,
    glow: Boolean = !appStyle,
    photoUrl: String? = null,
    contentDescriptionAr: String = if (anonymous) "مجهول" else "صورة المستخدم",
    contentDescriptionEn: String = if (anonymous) "Anonymous" else "User avatar",
    // Other names the screens pass for the parameters above; ring draws the hairline ring on a
    // non-anonymous avatar too.
    name: String = seed,
    uid: String = name,
    handle: String = uid,
    chaos: Boolean = anonymous,
    isOnline: Boolean = online,
    sizeOverride: Dp = size,
    ring: Boolean = false,
    emojiUrl: String? = photoUrl,
) {
    // Shadowing the parameters means every later use sees the alias values; passing anonymous =
    // true alone still works because chaos defaults to it.
    val anonymous = chaos
    val size = sizeOverride
    val photoUrl = emojiUrl
    // Corner radius scales with size: a 48.dp app-style avatar gets 48 × 0.24 = 11.52.dp corners.
    val shape = if (appStyle) RoundedCornerShape(size * 0.24f) else MeenRadii.full
    val ringColor = if (anonymous) meenExtras.gold else MeenColors.borderSoft
    // The glow is drawn only for anonymous avatars with glow true, which by default is whenever
    // appStyle is false.
    val glowColor = if (anonymous) meenExtras.goldGlow else meenExtras.purpleGlow
    // Shadow comes before clip so the glow falls outside the clipped shape; the fill and glow
    // apply only to anonymous avatars, the ring also when ring is set, and photos clip themselves.
    Box(
        modifier = modifier
            .size(size)
            .then(
                if (anonymous)
                    Modifier
                        .then(
                            if (glow) Modifier.shadow(
                                elevation = 8.dp,
                                shape = shape,
                                ambientColor = glowColor,
                                spotColor = glowColor
                            ) else Modifier
                        )
                        .clip(shape)
                        .background(MeenColors.surface3)
                        .border(1.dp, ringColor, shape)
                else if (ring) Modifier.border(1.dp, ringColor, shape)
                else Modifier
            )
            .semantics(mergeDescendants = false) {
                // Screen readers get both languages in one string, Arabic first, joined by a
                // middle dot.
                contentDescription = "$contentDescriptionAr · $contentDescriptionEn"
            },
        contentAlignment = androidx.compose.ui.Alignment.Center
    ) {
        // Anonymous wins over a photo: the mask icon fills 55% of the size and photoUrl is
        // ignored.
        if (anonymous) {
            MeenIcon(MeenIcons.Mask, size = size * 0.55f, tint = meenExtras.gold)
        } else {
            // Null, empty and whitespace-only URLs all fall through to the logo.
            if (!photoUrl.isNullOrBlank()) {
                AsyncImage(
                    model = photoUrl,
                    contentDescription = null,
                    modifier = Modifier.size(size).clip(shape),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Without a photo, the brand logo is shown.
                Image(
                    painter = painterResource(R.drawable.meen_logo_circle),
                    contentDescription = null,
                    modifier = Modifier.size(size),
                    contentScale = ContentScale.Fit
                )
            }
        }
        // Declared after the content so it draws on top; at 48.dp the dot is 10.56.dp, inset 2.dp,
        // with a 2.dp surface-coloured border separating it from the avatar.
        if (isOnline) {
            Box(
                modifier = Modifier
                    .align(androidx.compose.ui.Alignment.BottomEnd)
                    .offset((-2).dp, (-2).dp)
                    .size(size * 0.22f)
                    .clip(MeenRadii.full)
                    .background(MeenColors.online)
                    .border(2.dp, MeenColors.surface0, MeenRadii.full)
            )
        }
    }
}

/**
 * Picks a palette entry from the seed's String hash, so the same seed always yields the same
 * colour; the index is the absolute hash modulo the six entries.
 */
private fun avatarTintFromSeed(seed: String) = run {
    val palette = listOf(
        MeenColors.purple300,
        MeenColors.purple400,
        MeenColors.purple500,
        MeenColors.purple600,
        MeenColors.purple700,
        MeenColors.indigo
    )
    val index = abs(seed.hashCode()) % palette.size
    palette[index]
}
