/*
 * Shows the account screen, where the user sees their handle and picks between saving a recovery
 * key and restoring an account. User and recovery status come from the view model's state and are
 * re-read on entry. Both rows and the back button only invoke the caller's callbacks, so
 * navigation stays with the caller. HeaderAction and AccountRow are private layout helpers with no
 * state of their own.
 */
package com.norsania.chat.ui.feature.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/** Account / recovery screen. */
@Composable
fun AccountScreen(
    onBack: () -> Unit,
    onOpenRecoveryKey: () -> Unit,
    onOpenRestore: () -> Unit,
    vm: AccountViewModel = hiltViewModel(),
) {
    // collectAsState with no initial value reads the flow's current value, and each new value
    // recomposes the screen.
    val user by vm.user.collectAsState()
    // Checked below against true, so a null value (not yet known) is treated the same as false.
    val hasRecovery by vm.hasRecovery.collectAsState()
    // Read again each time the screen shows, e.g. back from the recovery key screen.
    LaunchedEffect(Unit) { vm.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.account_title), style = MeenType.titleMd, color = MeenColors.fg1) },
                navigationIcon = { HeaderAction(MeenIcons.backChevron, onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface0),
            )
        },
        containerColor = MeenColors.surface0,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = MeenSpacing.s5)) {
            Spacer(Modifier.height(MeenSpacing.s4))
            Text(
                text = stringResource(R.string.account_anon_note),
                style = MeenType.bodyMd.copy(color = MeenColors.fg2),
            )
            Spacer(Modifier.height(MeenSpacing.s4))
            // Before the user loads, or if it is null, this reads "@—" rather than showing an
            // empty handle.
            Text(
                text = "@" + (user?.handle ?: "—"),
                style = MeenType.titleLg.copy(color = MeenColors.fg1),
            )
            Spacer(Modifier.height(MeenSpacing.s5))

            // The subtitle reads verified only when hasRecovery is exactly true; both false and
            // null show the pending text.
            AccountRow(
                icon = MeenIcons.key,
                title = stringResource(R.string.save_recovery_key_row),
                subtitle = if (hasRecovery == true) stringResource(R.string.recovery_status_verified)
                else stringResource(R.string.recovery_status_pending),
                tone = meenExtras.gold,
                onClick = onOpenRecoveryKey,
            )
            // Restore an existing account
            AccountRow(
                icon = MeenIcons.download,
                title = stringResource(R.string.restore_account_title),
                subtitle = stringResource(R.string.restore_account_subtitle),
                tone = MeenColors.purple500,
                onClick = onOpenRestore,
            )
        }
    }
}

/** A 40dp round tap target holding one icon, for the top bar. */
@Composable
private fun HeaderAction(icon: Int, onClick: () -> Unit) {
    // clip comes before clickable so the touch ripple is cut to the round shape instead of a 40dp
    // square.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(MeenRadii.full)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { MeenIcon(icon, null, tone = MeenColors.fg1) }
}

/**
 * A full-width, rounded, tappable row with a tinted icon badge, a title over a subtitle, and a
 * trailing forward chevron, followed by a fixed gap.
 */
@Composable
private fun AccountRow(
    icon: Int,
    title: String,
    subtitle: String,
    tone: androidx.compose.ui.graphics.Color,
    onClick: () -> Unit,
) {
    // Order matters: clip shapes both the background and the ripple, and padding comes last so the
    // whole padded card, not just its content, takes the tap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MeenRadii.lg)
            .background(MeenColors.surface2)
            .clickable(onClick = onClick)
            .padding(MeenSpacing.s4),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(MeenRadii.full)
                .background(MeenColors.surface3),
            contentAlignment = Alignment.Center,
        ) { MeenIcon(icon, null, tone = tone) }
        Spacer(Modifier.size(MeenSpacing.s3))
        // Weight 1 gives the text all leftover width, which pins the chevron to the row's right
        // edge and lets long text wrap before it.
        Column(Modifier.weight(1f)) {
            Text(title, style = MeenType.bodyLg.copy(color = MeenColors.fg1))
            Text(subtitle, style = MeenType.labelMd.copy(color = MeenColors.fg2))
        }
        MeenIcon(MeenIcons.forward, null, tone = MeenColors.fg3)
    }
    // Emitted after the Row into the caller's Column, so every row, including the last, is
    // followed by this gap.
    Spacer(Modifier.height(MeenSpacing.s2))
}
