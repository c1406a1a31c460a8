/*
 * Shows the user's whisper link screen. It collects two states from MyLinkViewModel, profile and
 * toast, and renders either a loading message while profile is null or the avatar, handle, QR
 * code, action buttons and three toggles. The buttons and toggles call back into the view model,
 * and the screen only redraws from whatever profile it emits next. Each non-null toast is shown
 * once as a snackbar and then cleared with consumeToast, in that order. SettingRow is the private
 * layout shared by the three toggles.
 */
package com.norsania.chat.ui.feature.whisper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBackIos
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenSwitch
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

@Composable
fun MyLinkScreen(onBack: () -> Unit, onOpenInbox: () -> Unit, vm: MyLinkViewModel = hiltViewModel()) {
    // Each new profile or toast value recomposes the screen, so every field below always reflects
    // the view model's latest snapshot.
    val profile by vm.profile.collectAsState()
    val toast by vm.toast.collectAsState()
    val context = LocalContext.current
    // remember keeps one SnackbarHostState across recompositions; a fresh one on each pass would
    // drop a snackbar that is already showing.
    val snackbar = remember { SnackbarHostState() }
    // Toast strings captured here (composable scope) so the LaunchedEffect below can reference
    // them — `stringResource` is only callable from inside composition.
    val toastRenewed = stringResource(R.string.link_renewed)
    val toastRenewFailed = stringResource(R.string.link_renew_failed)

    // Keyed on toast, so the effect restarts on every change. When consumeToast later clears the
    // value, the restart sees null and returns at once. A new toast arriving mid-display cancels
    // the running coroutine, and with it the current snackbar.
    LaunchedEffect(toast) {
        val pending = toast ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar is dismissed or times out, so consumeToast runs
        // only afterwards. Clearing the toast first would change the key, restart this effect and
        // cancel the snackbar before it is seen.
        snackbar.showSnackbar(
            when (pending) {
                MyLinkViewModel.Toast.Renewed -> toastRenewed
                MyLinkViewModel.Toast.RenewFailed -> toastRenewFailed
            },
        )
        vm.consumeToast()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.whisper_link_title), style = MeenType.titleMd) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBackIos, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = onOpenInbox) {
                        Icon(Icons.Outlined.Inbox, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface0),
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = MeenColors.surface0,
    ) { pad ->
        val whisperProfile = profile
        // Scaffold padding is applied before the horizontal s5 inset and before verticalScroll, so
        // the scrolling area stays clear of the top bar and the screen edges. Scrolling keeps the
        // setting rows reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .padding(horizontal = MeenSpacing.s5)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(MeenSpacing.s4))
            Text(stringResource(R.string.your_whisper_header), style = MeenType.titleLg.copy(color = MeenColors.fg1))
            Spacer(Modifier.height(MeenSpacing.s1))
            Text(stringResource(R.string.whisper_link_desc), style = MeenType.bodyMd.copy(color = MeenColors.fg2))

            Spacer(Modifier.height(MeenSpacing.s5))
            // whisperProfile is a local copy of the delegated state because a `by` property cannot be
            // smart-cast. The null branch doubles as the loading state.
            if (whisperProfile != null) {
                MeenAvatar(uid = whisperProfile.uid, size = 72.dp)
                Spacer(Modifier.height(MeenSpacing.s2))
                Text("@${whisperProfile.handle}", style = MeenType.titleLg.copy(color = MeenColors.fg1))

                Spacer(Modifier.height(MeenSpacing.s4))
                Box(
                    modifier = Modifier
                        .clip(MeenRadii.xl)
                        .background(MeenColors.surface2)
                        .padding(MeenSpacing.s5),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        MeenQrCode(content = whisperProfile.link, size = 220.dp)
                        Spacer(Modifier.height(MeenSpacing.s3))
                        Text(whisperProfile.link.removePrefix("https://"), style = MeenType.bodyLg.copy(color = MeenColors.fg1))
                        Spacer(Modifier.height(MeenSpacing.s1))
                        Text(whisperProfile.shortCode, style = MeenType.labelLg.copy(color = meenExtras.gold))
                    }
                }

                Spacer(Modifier.height(MeenSpacing.s4))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Puts the full link on the clipboard as plain text labelled "Meen link". No
                    // snackbar or other confirmation is triggered here.
                    MeenButton(
                        text = stringResource(R.string.copy),
                        onClick = {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("Meen link", whisperProfile.link))
                        },
                        variant = MeenButtonVariant.Ghost,
                        modifier = Modifier.widthIn(min = 96.dp),
                    )
                    // Both strings are resolved during composition because stringResource cannot
                    // run inside onClick. The share text is formatted with the link and the short
                    // code as its arguments.
                    val shareText = stringResource(R.string.whisper_share_text, whisperProfile.link, whisperProfile.shortCode)
                    val shareChooser = stringResource(R.string.share)
                    MeenButton(
                        text = stringResource(R.string.share),
                        onClick = {
                            val send = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, shareText)
                            }
                            runCatching { context.startActivity(Intent.createChooser(send, shareChooser)) }
                        },
                        variant = MeenButtonVariant.Primary,
                        modifier = Modifier.widthIn(min = 96.dp),
                    )
                    // The button only asks the view model for a new link. The QR code, link text
                    // and short code change once the profile state emits the regenerated values.
                    MeenButton(
                        text = stringResource(R.string.regenerate),
                        onClick = { vm.regenerateLink() },
                        variant = MeenButtonVariant.Lilac,
                        modifier = Modifier.widthIn(min = 96.dp),
                    )
                }

                Spacer(Modifier.height(MeenSpacing.s5))
                // checked is read from profile rather than held locally, so the switch moves only
                // after the view model publishes an updated profile. The method reference receives
                // the new Boolean that MeenSwitch reports.
                SettingRow(
                    label = stringResource(R.string.whisper_setting_open_inbox),
                    sub = stringResource(R.string.whisper_setting_open_inbox_desc),
                    checked = whisperProfile.inboxOpen,
                    onChange = vm::setInboxOpen,
                    descAr = stringResource(R.string.whisper_setting_open_inbox),
                    descEn = "Open inbox",
                )
                SettingRow(
                    label = stringResource(R.string.whisper_setting_allow_images),
                    sub = stringResource(R.string.whisper_setting_allow_images_desc),
                    checked = whisperProfile.allowImages,
                    onChange = vm::setAllowImages,
                    descAr = stringResource(R.string.whisper_setting_allow_images),
                    descEn = "Allow images",
                )
                SettingRow(
                    label = stringResource(R.string.whisper_setting_word_filter),
                    sub = stringResource(R.string.whisper_setting_word_filter_desc),
                    checked = whisperProfile.wordFilter,
                    onChange = vm::setWordFilter,
                    descAr = stringResource(R.string.whisper_setting_word_filter),
                    descEn = "Word filter",
                )
                // The large bottom spacer keeps the last setting row clear of the screen's bottom
                // edge when scrolled to the end.
                Spacer(Modifier.height(MeenSpacing.s8))
            } else {
                // Loading branch: shown whenever profile is null, with no avatar, buttons or
                // toggles, so no action can run before a profile exists.
                Spacer(Modifier.height(MeenSpacing.s8))
                Text(
                    stringResource(R.string.preparing_link_loading),
                    style = MeenType.bodyLg.copy(color = MeenColors.fg2),
                )
            }
        }
    }
}

/**
 * Lays out one toggle row: title and description on the left, MeenSwitch on the right, on a
 * rounded surface2 card. The trailing spacer after the card separates consecutive rows, so every
 * call, including the last, adds its own s2 gap beneath.
 */
@Composable
private fun SettingRow(
    label: String,
    sub: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    descAr: String,
    descEn: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MeenRadii.lg)
            .background(MeenColors.surface2)
            .padding(MeenSpacing.s4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives the text column all the width left after the spacer and switch, so long
        // descriptions wrap instead of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, style = MeenType.bodyLg.copy(color = MeenColors.fg1))
            Spacer(Modifier.height(2.dp))
            Text(sub, style = MeenType.labelMd.copy(color = MeenColors.fg2))
        }
        Spacer(Modifier.size(MeenSpacing.s3))
        // checked, onChange, descAr and descEn are passed to MeenSwitch unchanged. The row keeps
        // no state of its own.
        MeenSwitch(checked = checked, onChange = onChange, descAr = descAr, descEn = descEn)
    }
    Spacer(Modifier.height(MeenSpacing.s2))
}
