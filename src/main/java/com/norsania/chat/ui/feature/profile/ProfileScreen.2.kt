package com.norsania.chat.ui.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.components.GlassSurface
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenType

// Profile navigation row: a glass surface carrying a clickable row with an icon
// tile, a title and subtitle, and a trailing forward icon.
@Composable
private fun ProfileNavRow(
    icon: Int,
    title: String,
    subtitle: String,
    tone: Color,
    onClick: () -> Unit,
) {
    GlassSurface(modifier = Modifier.fillMaxWidth()) {
        // clickable comes before padding so the 16dp padding is part of the touch target;
        // reversing them would shrink the tappable area to the content alone.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clip precedes background so the surface3 fill is drawn in the MeenRadii.full shape
            // rather than as a square.
            Box(
                modifier = Modifier.size(40.dp).clip(MeenRadii.full).background(MeenColors.surface3),
                contentAlignment = Alignment.Center,
            ) { MeenIcon(icon, null, tint = tone) }
            Spacer(Modifier.size(12.dp))
            // weight(1f) gives the text column all remaining width, keeping the forward icon at
            // the trailing edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, style = MeenType.bodyLg.copy(color = MeenColors.fg1))
                Text(subtitle, style = MeenType.labelMd.copy(color = MeenColors.fg2))
            }
            MeenIcon(MeenIcons.forward, null, tint = MeenColors.fg3)
        }
    }
}
