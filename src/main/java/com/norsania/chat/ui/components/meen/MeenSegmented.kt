package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenElevation
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/**
 * MeenSegmented — segmented tab (track + active segment).
 *
 * - Track: 52dp height, `surface3` fill, 1dp `borderSoft` hairline, `MeenRadii.md`
 *   rounding, 4dp inset padding, 4dp gap between segments.
 * - Active segment (normal): solid `purple500` fill, white `labelLg` text at 15sp,
 *   15dp check icon, 9dp corner radius, soft purple glow.
 * - Chaos-active segment: translucent gold fill, gold labelLg text + a flame icon.
 * - Inactive segment: transparent, `fg2` text.
 *
 * Segments split the track evenly via [Modifier.weight] on a [Row]. The component
 * is stateless: pass the currently-selected [selectedKey] and handle [onSelect].
 */
@Composable
fun MeenSegmented(
    segments: List<MeenSegment> = emptyList(),
    selectedKey: String = "",
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
    // Other names the screens pass for segments and selectedKey.
    items: List<MeenSegment> = segments,
    selected: String = selectedKey,
) {
    // The same shape is used for both the clip and the border, so the hairline follows the clipped
    // edge.
    val trackShape = MeenRadii.md
    val segShape = RoundedCornerShape(9.dp)

    // Clipping comes before the background and border so both follow the rounded shape. Padding
    // comes last, which gives each segment 52 - 2×4 = 44dp of height.
    Row(
        modifier = modifier
            .height(52.dp)
            .clip(trackShape)
            .background(MeenColors.surface3)
            .border(1.dp, MeenColors.borderSoft, trackShape)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty list draws an empty track. If no key equals selectedKey, no segment is active.
        // Duplicate keys make every matching segment active at once.
        items.forEach { seg ->
            val active = seg.key == selected

            val bg = when {
                // At 18% alpha, the gold fill is blended over the surface3 track.
                active && seg.chaos -> meenExtras.gold.copy(alpha = 0.18f)
                active -> MeenColors.purple500
                else -> Color.Transparent
            }
            val labelColor = when {
                active && seg.chaos -> meenExtras.gold
                active -> Color.White
                else -> MeenColors.fg2
            }

            // Order matters here. The shadow comes before the clip so the glow draws outside the
            // segment shape. Clipping before the background and clickable keeps the fill and
            // ripple inside the 9dp corners. Chaos-active segments get no glow.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .then(
                        if (active && !seg.chaos) Modifier.shadow(
                            elevation = MeenElevation.e1,
                            shape = segShape,
                            ambientColor = meenExtras.purpleGlow,
                            spotColor = meenExtras.purpleGlow,
                        )
                        else Modifier
                    )
                    .clip(segShape)
                    .background(bg)
                    .clickable(role = Role.Tab) { onSelect(seg.key) },
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icons are decorative (null contentDescription), so the label text is what
                // gets read out.
                if (active) {
                    if (seg.chaos) {
                        MeenIcon(
                            icon = MeenIcons.flame,
                            contentDescription = null,
                            modifier = Modifier.size(15.dp),
                            tint = labelColor,
                        )
                    } else {
                        MeenIcon(
                            icon = MeenIcons.check,
                            contentDescription = null,
                            modifier = Modifier.size(15.dp),
                            tint = labelColor,
                        )
                    }
                }
                // The 15sp size overrides whatever size labelLg defines.
                Text(
                    text = seg.label,
                    style = MeenType.labelLg.copy(color = labelColor, fontSize = 15.sp),
                )
            }
        }
    }
}
