/*
 * Renders a pill-shaped button whose fill, text color and optional colored shadow come from the
 * chosen variant, while size picks height, padding and text style. Modifiers are chained in a
 * fixed order: minimum size, glow shadow, clip and fill, Ghost outline, click handling, then inner
 * padding. When an accessibility label is present, it is joined to the visible label as the
 * content description.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/**
 * MeenButton — design-system button.
 *
 *  - Pill radius (full).
 *  - Primary; lilac/gold/ghost/destructive variants.
 */
@Composable
public fun MeenButton(
  text: String = "",
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  variant: MeenButtonVariant = MeenButtonVariant.Primary,
  enabled: Boolean = true,
  /** When non-null, exposed via Semantics as the content description together with the text. */
  contentDescriptionEn: String? = null,
  size: MeenButtonSize = MeenButtonSize.Md,
  // Other names the screens pass: label for text, the other two for contentDescriptionEn.
  label: String = text,
  contentDescription: String? = contentDescriptionEn,
  accessibilityLabel: String? = contentDescription,
) {
  val cs = MaterialTheme.colorScheme
  val shape = MeenRadii.full

  // Each variant maps to container color, content color and glow; a Transparent glow later means
  // no shadow is drawn.
  val (container, content, glow) = when (variant) {
    MeenButtonVariant.Primary     -> Triple(cs.primary, cs.onPrimary, meenExtras.purpleGlow)
    MeenButtonVariant.Lilac       -> Triple(MeenColors.purple200, MeenColors.fgInverse, Color.Transparent)
    MeenButtonVariant.Gold        -> Triple(MeenColors.gold, MeenColors.fgInverse, meenExtras.goldGlow)
    MeenButtonVariant.Ghost       -> Triple(Color.Transparent, MeenColors.fg1, Color.Transparent)
    MeenButtonVariant.Destructive -> Triple(cs.error, cs.onError, Color.Transparent)
    MeenButtonVariant.Secondary   -> Triple(MeenColors.surface3, MeenColors.fg1, Color.Transparent)
  }
  // Any size other than Sm gets the taller minimum height, wider padding and labelLg style.
  val sm = size == MeenButtonSize.Sm

  var base = modifier
    .heightIn(min = if (sm) MeenSpacing.s10 else MeenSpacing.tapCta)
    .defaultMinSize(minWidth = MeenSpacing.s12)

  // The shadow is added before the clip so it draws outside the clipped pill rather than being cut
  // off.
  if (glow != Color.Transparent) {
    base = base.shadow(
      elevation = 20.dp,
      shape = shape,
      ambientColor = glow,
      spotColor = glow,
    )
  }

  // Disabled scales the container alpha by 0.4; a transparent Ghost container stays
  // transparent.
  base = base
    .clip(shape)
    .background(if (enabled) container else container.copy(alpha = container.alpha * 0.4f))

  if (variant == MeenButtonVariant.Ghost) {
    base = base.border(BorderStroke(1.dp, MeenColors.borderStrong), shape)
  }

  // Clickable follows the clip, so touch feedback keeps the pill shape, and the padding after it
  // stays inside the clickable area.
  base = base
    .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
    .padding(horizontal = if (sm) MeenSpacing.s4 else MeenSpacing.s6, vertical = if (sm) MeenSpacing.s2 else MeenSpacing.s3)

  // The defaults chain contentDescriptionEn into contentDescription into accessibilityLabel, so
  // passing any one works. For example, label "Send" with "Send message" gives "Send · Send
  // message". When it is null, no description is added.
  val withSemantics = if (accessibilityLabel != null) {
    base.semantics(mergeDescendants = false) {
      this.contentDescription = "$label · $accessibilityLabel"
    }
  } else base

  Box(modifier = withSemantics, contentAlignment = Alignment.Center) {
    // Disabled text sets its alpha to 0.6 outright, unlike the container, which scales its
    // existing alpha by 0.4.
    ProvideTextStyle(
      value = (if (sm) MeenType.labelMd else MeenType.labelLg).copy(color = if (enabled) content else content.copy(alpha = 0.6f)),
    ) {
      // The label defaults to text, so callers may pass either name.
      Text(text = label)
    }
  }
}
