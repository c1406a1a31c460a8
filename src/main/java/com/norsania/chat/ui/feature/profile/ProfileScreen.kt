package com.norsania.chat.ui.feature.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.norsania.chat.ui.components.GlassSurface
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * One entry point for both update steps: a first call starts a check, and once the state reports
 * an available update, the next call downloads and installs it.
 */
private fun checkOrInstallUpdate(
    viewModel: ProfileViewModel,
    context: Context,
    updateState: UpdateCheckState,
) {
    when (updateState) {
        is UpdateCheckState.Available -> viewModel.downloadAndInstall(context.cacheDir, updateState.info.downloadUrl)
        UpdateCheckState.Checking -> {} // already running
        else -> viewModel.checkForUpdate()
    }
}

// ── StatCard ──────────────────────────────────────────────────────────────────

@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    GlassSurface(modifier) {
        Column(
            modifier = Modifier.padding(MeenSpacing.s4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(value, style = MeenType.titleLg.copy(color = MeenColors.purple400))
            Spacer(Modifier.height(2.dp))
            // Center alignment keeps a wrapped label centered under its value.
            Text(label, style = MeenType.labelXs.copy(color = MeenColors.fg3), textAlign = TextAlign.Center)
        }
    }
}
