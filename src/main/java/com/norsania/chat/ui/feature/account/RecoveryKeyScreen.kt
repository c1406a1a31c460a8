/*
 * Shows a recovery phrase that the view model supplies through a callback, then offers copy,
 * share-to-save and a one-time "saved" confirmation. Three pieces of remembered state drive the
 * UI: phrase (null until the success callback fires), confirmed, and attachFailed. The fetch
 * starts once when the screen enters composition. The same request is issued again from the retry
 * button, and both paths write the same state. While phrase is null or blank, a loading line
 * replaces the key block, and the retry block appears only when the error callback has fired.
 */
package com.norsania.chat.ui.feature.account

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenIconButton
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/** Shows the recovery phrase (from the [AccountViewModel]) for backup, and lets the user confirm. */
@Composable
fun RecoveryKeyScreen(
    onBack: () -> Unit,
    vm: AccountViewModel = hiltViewModel(),
) {
    // Captured here so the click lambdas below can reach the clipboard service and start
    // activities without calling composables.
    val ctx = LocalContext.current
    val snackbar = remember { SnackbarHostState() }
    // Plain remember keeps values only across recompositions, so if this composition is recreated,
    // phrase starts as null again and the effect fetches it again.
    var phrase by remember { mutableStateOf<String?>(null) }
    // Set only by the confirm button and never cleared in this file, so once the user confirms,
    // the button stays in its saved state for this composition.
    var confirmed by remember { mutableStateOf(false) }
    var attachFailed by remember { mutableStateOf(false) }
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the onClick lambda that builds the chooser.
    val saveChooserTitle = stringResource(R.string.save_key_chooser_title)

    // The Unit key makes the effect run once per entry into composition, not on each recomposition
    // caused by the state changes below.
    LaunchedEffect(Unit) {
        // Failures are flagged so the UI can offer a retry.
        vm.ensureRecoveryAttached(onError = { attachFailed = true }) {
            // Success also clears attachFailed, so a result that arrives after an error hides the
            // retry block.
            phrase = it
            attachFailed = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.recovery_key_title)) },
                navigationIcon = {
                    MeenIconButton(
                        icon = MeenIcons.chevronLeft,
                        contentDescription = stringResource(R.string.back),
                        onClick = onBack,
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface0),
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = MeenColors.surface0,
    ) { pad ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .padding(horizontal = MeenSpacing.s5)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(MeenSpacing.s4))
            Row(verticalAlignment = Alignment.CenterVertically) {
                MeenIcon(MeenIcons.shield, null, tint = meenExtras().gold)
                Spacer(Modifier.padding(start = MeenSpacing.s2))
                Text(stringResource(R.string.recovery_key_heading), style = MeenType.titleLg.copy(color = MeenColors.fg1))
            }
            Spacer(Modifier.height(MeenSpacing.s2))
            Text(
                stringResource(R.string.recovery_key_warning),
                style = MeenType.bodyMd.copy(color = MeenColors.fg2),
            )
            Spacer(Modifier.height(MeenSpacing.s4))

            // Copied into a local val because a delegated var cannot be smart-cast. The copy also
            // gives the click lambdas a fixed, non-null phrase to use.
            val recoveryKey = phrase
            // A blank phrase is treated the same as one not yet loaded, so the actions below are
            // only available when there is text to back up.
            if (!recoveryKey.isNullOrBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(MeenRadii.lg)
                        .background(MeenColors.surface2)
                        .padding(MeenSpacing.s4),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Monospace keeps characters of the phrase visually distinct when the user
                    // copies it by hand.
                    Text(
                        recoveryKey,
                        style = MeenType.bodyLg.copy(
                            color = MeenColors.fg1,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Monospace,
                        ),
                    )
                }
                Spacer(Modifier.height(MeenSpacing.s4))
                Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3)) {
                    // Copying has no visible feedback in this code, and the snackbar host is not
                    // used by it.
                    MeenButton(
                        stringResource(R.string.copy),
                        onClick = {
                            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("Meen recovery", recoveryKey))
                        },
                        variant = MeenButtonVariant.Ghost,
                    )
                    MeenButton(
                        stringResource(R.string.save_as_file),
                        onClick = {
                            // ACTION_SEND to write to any document store.
                            val intent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, recoveryKey)
                                // EXTRA_TITLE offers the receiving app a suggested file name. The
                                // runCatching around startActivity below drops any failure to
                                // launch the chooser, such as no matching activity, without
                                // telling the user.
                                putExtra(Intent.EXTRA_TITLE, "meen-recovery.txt")
                            }
                            runCatching { ctx.startActivity(Intent.createChooser(intent, saveChooserTitle)) }
                        },
                        variant = MeenButtonVariant.Lilac,
                    )
                }
                Spacer(Modifier.height(MeenSpacing.s5))
                // Label, colour and enabled state all follow confirmed, so after the first click
                // the button turns gold, shows the saved status and can no longer call
                // markBackupSaved again.
                MeenButton(
                    if (confirmed) stringResource(R.string.key_saved_status) else stringResource(R.string.confirm_key_saved_label),
                    onClick = {
                        vm.markBackupSaved()
                        confirmed = true
                    },
                    modifier = Modifier.fillMaxWidth(),
                    variant = if (confirmed) MeenButtonVariant.Gold else MeenButtonVariant.Primary,
                    enabled = !confirmed,
                )
                Spacer(Modifier.height(MeenSpacing.s5))
            } else {
                // This loading line is also what remains visible when the fetch fails, with the
                // retry block shown underneath it.
                Text(stringResource(R.string.preparing_key_loading), style = MeenType.bodyLg.copy(color = MeenColors.fg2))
            }
            // Kept outside the phrase branch so the failure message and retry can appear even
            // though no key has loaded.
            if (attachFailed) {
                Spacer(Modifier.height(MeenSpacing.s3))
                Text(stringResource(R.string.recovery_attach_failed), style = MeenType.bodyMd.copy(color = meenExtras().gold))
                Spacer(Modifier.height(MeenSpacing.s3))
                // Retry clears the flag first, which hides this block while the request runs, and
                // then repeats the same success and error handling as the initial effect. It runs
                // directly from onClick, outside any coroutine.
                MeenButton(
                    stringResource(R.string.retry),
                    onClick = {
                        attachFailed = false
                        vm.ensureRecoveryAttached(onError = { attachFailed = true }) {
                            phrase = it
                            attachFailed = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    variant = MeenButtonVariant.Primary,
                )
            }
        }
    }
}
