/*
 * Helpers for the profile screen. One function routes a single update action, by the current
 * UpdateCheckState, to either ProfileViewModel.checkForUpdate or downloadAndInstall. Two private
 * composables draw a stat tile and a navigation row on GlassSurface. The update routine keeps no
 * state of its own, so the caller must pass the latest state on every call for a tap to move from
 * checking to installing.
 */
package com.norsania.chat.ui.feature.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.components.GlassSurface
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * One entry point for both update steps: a first call starts a check, and once the state reports
 * an available update, the next call downloads and installs it.
 */
internal fun checkOrInstallUpdate(
    viewModel: ProfileViewModel,
    context: Context,
    updateState: UpdateCheckState,
) {
    // Available downloads its info's URL into context.cacheDir. Checking does nothing, so repeated
    // taps during a check start nothing new. Every other state starts a fresh check.
    when (updateState) {
        is UpdateCheckState.Available -> viewModel.downloadAndInstall(context.cacheDir, updateState.info.downloadUrl)
        UpdateCheckState.Checking -> {} // already running
        else -> viewModel.checkForUpdate()
    }
}

// ── StatCard ──────────────────────────────────────────────────────────────────

@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    // The value is drawn large in purple400 with the label small beneath it, both centered across
    // the surface.
    GlassSurface(modifier) {
        Column(
            modifier = Modifier.padding(MeenSpacing.s4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // value is already a String, so any number formatting is left to the caller.
            Text(value, style = MeenType.titleLg.copy(color = MeenColors.purple400))
            Spacer(Modifier.height(2.dp))
            // Center alignment keeps a wrapped label centered under its value.
            Text(label, style = MeenType.labelXs.copy(color = MeenColors.fg3), textAlign = TextAlign.Center)
        }
    }
}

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
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(MeenSpacing.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clip precedes background so the surface3 fill is drawn in the MeenRadii.full shape
            // rather than as a square.
            Box(
                modifier = Modifier.size(40.dp).clip(MeenRadii.full).background(MeenColors.surface3),
                contentAlignment = Alignment.Center,
            ) { MeenIcon(icon, null, tint = tone) }
            // A square spacer inside this Row works as a horizontal gap of s3 between the icon
            // tile and the text.
            Spacer(Modifier.size(MeenSpacing.s3))
            // weight(1f) gives the text column all remaining width, keeping the forward icon at
            // the trailing edge.
            Column(modifier = Modifier.weight(1f)) {
                // The fg1 title stacks over the dimmer fg2 subtitle; neither sets a line limit, so
                // long text wraps within the weighted column.
                Text(title, style = MeenType.bodyLg.copy(color = MeenColors.fg1))
                Text(subtitle, style = MeenType.labelMd.copy(color = MeenColors.fg2))
            }
            MeenIcon(MeenIcons.forward, null, tint = MeenColors.fg3)
        }
    }
}
