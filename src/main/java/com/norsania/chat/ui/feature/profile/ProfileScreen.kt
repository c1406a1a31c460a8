/*
 * Builds the profile screen as a composable that reads its state from ProfileViewModel's flows and
 * sends user actions back to that view model. Two private helpers draw the navigation rows and the
 * stat cards. Each flow is collected into Compose state, so any emission redraws the parts that
 * read it, while dialog visibility for delete, language and emoji picker is kept in local
 * remembered flags. A one-off effect listens to the view model's installFile stream and hands each
 * emitted file to the system package installer through a FileProvider URI. The avatar changes in
 * two ways: a photo picker uploads an image, and an emoji picker sets a new seed.
 */
package com.norsania.chat.ui.feature.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.AVATAR_EMOJIS
import com.norsania.chat.ui.components.GlassSurface
import com.norsania.chat.ui.components.PrimaryPillButton
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenSwitch
import com.norsania.chat.ui.components.pickEmojiAndColor
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIconSize
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenCardShape
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenLetterSpacing
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenRadius
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenGhost
import com.norsania.chat.ui.theme.meenGold
import com.norsania.chat.ui.theme.meenGoldSoft
import com.norsania.chat.ui.theme.outlineVariant
import com.norsania.chat.ui.theme.purplePrimary
import com.norsania.chat.ui.theme.surfaceContainerLow
import com.norsania.chat.ui.theme.voidBlack

/**
 * onAccountDeleted defaults to onBack, so a caller that passes only onBack also leaves the screen
 * after deletion, and the two row callbacks default to no-ops. The view model comes from
 * hiltViewModel unless the caller passes one in.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ProfileScreen(onBack: () -> Unit, onAccountDeleted: () -> Unit = onBack, onWhisperLinkClick: () -> Unit = {}, onAccountClick: () -> Unit = {}, viewModel: ProfileViewModel = hiltViewModel()) {
    // Each collectAsState subscribes only while this composable is in composition. user and stats
    // can be null before they load, and the code below falls back for both: seed 0, an omitted
    // stats row and a placeholder ID.
    val user by viewModel.user.collectAsState()
    val locale by viewModel.locale.collectAsState()
    val stats by viewModel.stats.collectAsState()
    val nameInput by viewModel.nameInput.collectAsState()
    val isSavingName by viewModel.isSavingName.collectAsState()
    val updateCheck by viewModel.updateCheck.collectAsState()
    val isDownloading by viewModel.isDownloading.collectAsState()
    val downloadProgress by viewModel.downloadProgress.collectAsState()
    val context = LocalContext.current
    // LaunchedEffect keyed on Unit starts once when the screen enters composition and keeps
    // collecting, so every file the view model emits leads to one install attempt. It uses the
    // context captured at that first composition.
    LaunchedEffect(Unit) { viewModel.installFile.collect { file ->
        try { val uri = androidx.core.content.FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI, and
            // FLAG_ACTIVITY_NEW_TASK allows the start from a context that need not be an Activity.
            context.startActivity(Intent(Intent.ACTION_VIEW).apply { setDataAndType(uri, "application/vnd.android.package-archive"); addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION) })
        } catch (ignored: Exception) {}
    }}
    // These flags live in remember, which survives recomposition but not Activity recreation, so
    // recreating the Activity, for example on a language change, closes any open dialog.
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showLanguageDialog by remember { mutableStateOf(false) }
    // Until the user loads, seed 0 is used, so the avatar and the emoji badge show the seed-0 look
    // until the real seed arrives.
    val avatarSeed = user?.avatarSeed ?: 0L
    // takeIf turns a whitespace-only avatarUrl into null, so it is treated the same as a missing
    // one when passed to MeenAvatar.
    val profileAvatarUrl = user?.avatarUrl?.takeIf { it.isNotBlank() }
    // Keyed on avatarSeed, so the emoji and colour pair is recomputed only when the seed changes,
    // not on every recomposition.
    val (profileEmoji, profileColor) = remember(avatarSeed) { pickEmojiAndColor(avatarSeed) }
    var showEmojiPicker by remember { mutableStateOf(false) }
    // PickVisualMedia returns null when the user backs out of the picker, so only an actually
    // chosen URI reaches uploadAvatarFromUri.
    val pickAvatar = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let { viewModel.uploadAvatarFromUri(it) } }
    // The outer column holds the top bar outside the scroll area, so the back arrow stays visible
    // while the inner column scrolls.
    Column(modifier = Modifier.fillMaxSize().background(voidBlack)) {
        TopAppBar(title = { }, navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "Back") } }, colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceContainerLow))
        Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(MeenSpacing.s6), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(28.dp))
            // Big circle avatar — tap opens picker, pencil badge bottom-end.
            // Uploaded photo if present, otherwise derived from avatarSeed.
            Box(contentAlignment = Alignment.BottomEnd) {
                // The avatar circle and the pencil badge launch the same image-only picker
                // request. clip comes before clickable so the touch area and ripple follow the
                // circle.
                Box(modifier = Modifier.size(110.dp).clip(CircleShape).clickable { pickAvatar.launch(androidx.activity.result.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }, contentAlignment = Alignment.TopStart) {
                    MeenAvatar(seed = avatarSeed.toString(), size = 110.dp, emojiUrl = profileAvatarUrl)
                }
                Box(modifier = Modifier.size(30.dp).background(purplePrimary, CircleShape).clickable { pickAvatar.launch(androidx.activity.result.PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }, contentAlignment = Alignment.Center) {
                    MeenIcon(MeenIcons.edit, null, Modifier.size(15.dp), tint = Color.White)
                }
                // The seed's emoji on its colour, bottom-start, opens the emoji picker.
                Box(modifier = Modifier.align(Alignment.BottomStart).size(30.dp).background(profileColor, CircleShape).clickable { showEmojiPicker = true }, contentAlignment = Alignment.Center) {
                    Text(profileEmoji, fontSize = 15.sp)
                }
            }
            Spacer(Modifier.height(MeenSpacing.s2))
            Text(stringResource(R.string.tap_to_change_avatar), style = MeenType.labelMd.copy(color = MeenColors.fg3))
            Spacer(Modifier.height(MeenSpacing.s5))
            // Stats — two cards.
            stats?.let { (rooms, messages) ->
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3), verticalAlignment = Alignment.Top) {
                    // weight(1f) on both cards splits the row width evenly after the s3 gap. rooms
                    // and messages come from destructuring stats, so any value with component1 and
                    // component2 fits.
                    StatCard(stringResource(R.string.stats_rooms), rooms.toString(), modifier = Modifier.weight(1f))
                    StatCard(stringResource(R.string.stats_messages), messages.toString(), modifier = Modifier.weight(1f))
                }
                // This spacer is inside the let, so while stats is null it vanishes together with
                // the cards and the nav rows move up.
                Spacer(Modifier.height(28.dp))
            }
            // Whisper Link row
            ProfileNavRow(icon = MeenIcons.link, title = stringResource(R.string.profile_whisper_link_title), subtitle = stringResource(R.string.profile_whisper_link_sub), tint = MeenColors.purple500, onClick = onWhisperLinkClick)
            Spacer(Modifier.height(MeenSpacing.s2))
            // Account row
            ProfileNavRow(icon = MeenIcons.key, title = stringResource(R.string.profile_account_title), subtitle = stringResource(R.string.profile_account_sub), tint = MeenColors.gold, onClick = onAccountClick)
            Spacer(Modifier.height(MeenSpacing.s5))
            // Identity block in GlassSurface
            GlassSurface(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(MeenSpacing.s5), horizontalAlignment = Alignment.Start) {
                    Text(stringResource(R.string.identity), style = MeenType.labelLg.copy(color = MeenColors.purple400))
                    Spacer(Modifier.height(14.dp))
                    // Handle input — changeable
                    OutlinedTextField(
                        value = nameInput, onValueChange = { viewModel.onNameChange(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.identity)) },
                        trailingIcon = {
                            if (isSavingName) {
                                // While a save is running, the spinner takes the place of the
                                // trailing actions, so those actions can't be tapped again until
                                // isSavingName is false.
                                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = purplePrimary)
                            } else {
                                // Save (when the input differs from the handle) and regenerate.
                                ProfileNameActions(viewModel, { nameInput }, { user }, { isSavingName })
                            }
                        },
                        singleLine = true,
                        shape = MeenRadii.md,
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = meenGhost, unfocusedTextColor = meenGhost, cursorColor = purplePrimary, focusedBorderColor = purplePrimary, unfocusedBorderColor = outlineVariant)
                    )
                    Spacer(Modifier.height(MeenSpacing.s3))
                    // Enabled only when the trimmed input is not blank, differs from the current
                    // handle and no save is running. For example, with handle "fox", the input "
                    // fox " trims to "fox" and stays disabled, while "fox2" enables it. A null
                    // user is compared against an empty handle, so any non-blank input enables it.
                    MeenButton(
                        text = stringResource(R.string.save_name),
                        onClick = { viewModel.saveName() },
                        variant = MeenButtonVariant.Lilac,
                        enabled = nameInput.trim().isNotBlank() && nameInput.trim() != (user?.handle ?: "") && !isSavingName,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = "Save name",
                    )
                    Spacer(Modifier.height(MeenSpacing.s4))
                    // Language row (tappable)
                    Row(modifier = Modifier.fillMaxWidth().clickable { showLanguageDialog = true }, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.language_label), style = MeenType.bodyMd.copy(color = MeenColors.fg1))
                        // Any locale value other than "ar", null included, is labelled English.
                        Text(if (locale == "ar") "العربية" else "English", style = MeenType.bodyMd.copy(color = meenGold))
                    }
                    Spacer(Modifier.height(MeenSpacing.s4))
                    // In-app sounds toggle (SoundStore)
                    var soundsEnabled by remember { mutableStateOf(com.norsania.chat.data.local.SoundStore.isEnabled()) }
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(R.string.sounds_label), style = MeenType.bodyMd.copy(color = MeenColors.fg1))
                        // The local flag is set before SoundStore so the switch moves at once. The
                        // initial value was read from SoundStore only once when this block first
                        // composed, so changes made to the store elsewhere show only after the
                        // state is recreated.
                        MeenSwitch(checked = soundsEnabled, onCheckedChange = { soundsEnabled = it; com.norsania.chat.data.local.SoundStore.setEnabled(it) }, contentDescription = "أصوات داخل التطبيق", contentDescriptionEn = "In-app sounds")
                    }
                    Spacer(Modifier.height(MeenSpacing.s2))
                }
            }
            Spacer(Modifier.height(MeenSpacing.s8))
            // Account ID and version watermark
            val uid = user?.uid?.take(8) ?: "???"
            // take(8) shows at most the first eight characters of uid, and a shorter uid is shown
            // whole. "???" appears while the user is null.
            Text("ID: $uid…", style = MaterialTheme.typography.labelSmall, color = meenGhost.copy(alpha = 0.25f))
            Spacer(Modifier.height(6.dp))
            // The version text is a fixed literal here and is not read from package info at
            // runtime.
            Text("v4.6 (106)", style = MaterialTheme.typography.labelSmall, color = meenGhost.copy(alpha = 0.18f))
            Spacer(Modifier.height(MeenSpacing.s6))

            // Check for updates
            val updateLabel = when (updateCheck) {
                is UpdateCheckState.Idle      -> stringResource(R.string.check_update)
                is UpdateCheckState.Checking  -> stringResource(R.string.check_update_checking)
                is UpdateCheckState.UpToDate  -> stringResource(R.string.check_update_uptodate)
                is UpdateCheckState.Available -> stringResource(R.string.check_update_available) + " (v${(updateCheck as UpdateCheckState.Available).info.versionName})"
                is UpdateCheckState.Failed    -> stringResource(R.string.check_update_failed)
            }
            // updateLabel above covers all five UpdateCheckState cases. Available needs an
            // explicit cast because updateCheck is a delegated property, which smart casts can't
            // narrow. The button is disabled while checking or downloading, so a tap can't start a
            // second check or download. What a tap does in each state is left to
            // checkOrInstallUpdate.
            PrimaryPillButton(
                text = updateLabel,
                onClick = { checkOrInstallUpdate(viewModel, context, updateCheck) },
                enabled = updateCheck !is UpdateCheckState.Checking && !isDownloading,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(MeenSpacing.s4))
            // Wipe everything — destructive text button
            MeenButton(
                text = stringResource(R.string.profile_wipe_everything),
                onClick = { showDeleteDialog = true },
                variant = MeenButtonVariant.Destructive,
                modifier = Modifier.fillMaxWidth(),
                contentDescription = "Wipe everything",
            )
            Spacer(Modifier.height(MeenSpacing.s6))
        }
    }
    // The dismiss handler is empty and there are no buttons, so the user can't close this dialog.
    // It leaves only when the view model sets isDownloading back to false.
    if (isDownloading) {
        AlertDialog(onDismissRequest = {},
            confirmButton = {},
            title = { Text(stringResource(R.string.check_update_available)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // A negative downloadProgress is treated as unknown: the percent suffix is
                    // dropped and the bar below becomes indeterminate. For example, 0.427f gives "
                    // (42%)" because toInt truncates.
                    val pct = if (downloadProgress >= 0f) " (${(downloadProgress * 100).toInt()}%)" else ""
                    Text(stringResource(R.string.update_downloading) + pct, style = MeenType.bodyMd)
                    if (downloadProgress >= 0f) {
                        // The lambda form of progress is read when the bar draws, so each progress
                        // update redraws the bar without rebuilding the dialog text.
                        LinearProgressIndicator(progress = { downloadProgress }, modifier = Modifier.fillMaxWidth(), color = MeenColors.purple400)
                    } else {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = MeenColors.purple400)
                    }
                }
            },
            containerColor = MeenColors.surface1,
            titleContentColor = MeenColors.fg1,
            textContentColor = MeenColors.fg2)
    }

    if (showLanguageDialog) {
        AlertDialog(onDismissRequest = { showLanguageDialog = false }, confirmButton = {},
            title = { Text(stringResource(R.string.language_label)) },
            text = {
                Column {
                    // Only these two locale codes are offered, and the current one is shown in
                    // gold with a check mark. Tapping it just closes the dialog. Tapping the other
                    // saves the locale and then recreates the Activity so resources reload in the
                    // new language. Because the cast uses as?, a context that isn't an Activity
                    // stores the locale without recreating anything.
                    listOf("en" to "English", "ar" to "العربية").forEach { (code, label) ->
                        Row(modifier = Modifier.fillMaxWidth().clickable { showLanguageDialog = false; if (code != locale) { viewModel.setLocale(code); (context as? Activity)?.recreate() } }.padding(vertical = MeenSpacing.s3), verticalAlignment = Alignment.CenterVertically) {
                            Text(label, modifier = Modifier.weight(1f), style = MeenType.bodyMd.copy(color = if (code == locale) meenGold else MeenColors.fg1))
                            if (code == locale) MeenIcon(MeenIcons.check, null, tint = meenGold)
                        }
                    }
                }
            },
            containerColor = MeenColors.surface1,
            titleContentColor = MeenColors.fg1,
            textContentColor = MeenColors.fg2)
    }
    // The emoji dialog has only a Cancel button. Dismissing it or picking a tile closes it without
    // other side effects.
    if (showEmojiPicker) {
        AlertDialog(
            onDismissRequest = { showEmojiPicker = false },
            confirmButton = {
                MeenButton(text = stringResource(R.string.cancel), onClick = { showEmojiPicker = false }, variant = MeenButtonVariant.Ghost, contentDescription = "Cancel")
            },
            title = { Text(stringResource(R.string.tap_to_change_avatar)) },
            text = {
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                    verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                ) {
                    // Only emojis a seed can show (AVATAR_EMOJIS) are offered; the seed is the index.
                    val popularEmojis = listOf("😈", "👽", "🤖", "💀", "🌚", "🎭", "🦠", "👾", "🤡", "🫥", "🫡", "🗿", "👻", "😍", "🥵", "🤑", "🧐", "🧌", "🤠", "👺", "😎", "🤓", "🦊", "🐺", "🦝", "🐼", "🐨", "🦁", "🐯", "🐸", "🐧", "🦆", "🦉", "🦅", "🐬", "🐳", "🦑", "🦖", "🦕", "🐉", "🌸", "💎", "🔥", "⚡", "🌙", "🚀", "🎯", "🎪", "🎲", "🃏").filter { it in AVATAR_EMOJIS }
                    // The filter guarantees that indexOf below finds every shown emoji, so a
                    // missing emoji never turns into seed -1. Tiles follow the order of this
                    // literal list, not the order of AVATAR_EMOJIS.
                    popularEmojis.forEach { emoji ->
                        val isSelected = emoji == pickEmojiAndColor(avatarSeed).first
                        // isSelected calls pickEmojiAndColor per tile instead of using
                        // profileEmoji. Both derive from the same avatarSeed, so at most one tile
                        // is highlighted, and none if the seed's emoji was filtered out above.
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .background(
                                    if (isSelected) MeenColors.purple400.copy(alpha = 0.2f) else Color.Transparent,
                                )
                                .border(
                                    1.dp,
                                    if (isSelected) meenGold else meenGhost,
                                )
                                .clickable {
                                    // For example, an emoji at index 5 of AVATAR_EMOJIS sends seed
                                    // 5L. It shows as selected on reopening only if
                                    // pickEmojiAndColor(5) maps back to that same emoji.
                                    viewModel.rerollToSeed(AVATAR_EMOJIS.indexOf(emoji).toLong())
                                    // The dialog closes right away without waiting for the view
                                    // model to emit the updated user, so the avatar changes once
                                    // that emission arrives.
                                    showEmojiPicker = false
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(emoji, fontSize = 24.sp)
                        }
                    }
                }
            },
            containerColor = MeenColors.surface1,
            titleContentColor = MeenColors.fg1,
            textContentColor = MeenColors.fg2,
        )
    }
    // Confirm hides the dialog first, then passes onAccountDeleted into deleteAccount instead of
    // calling it here, so leaving the screen waits on the view model. Cancel and an outside tap
    // only clear the flag.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                MeenButton(
                    text = stringResource(R.string.delete_account),
                    onClick = {
                        showDeleteDialog = false
                        viewModel.deleteAccount(onAccountDeleted)
                    },
                    variant = MeenButtonVariant.Destructive,
                    contentDescription = "Delete account",
                )
            },
            dismissButton = {
                MeenButton(
                    text = stringResource(R.string.cancel),
                    onClick = { showDeleteDialog = false },
                    variant = MeenButtonVariant.Ghost,
                    contentDescription = "Cancel",
                )
            },
            title = { Text(stringResource(R.string.delete_account)) },
            text = { Text(stringResource(R.string.profile_wipe_everything)) },
            containerColor = MeenColors.surface1,
            titleContentColor = MaterialTheme.colorScheme.error,
            textContentColor = MeenColors.fg2,
        )
    }

}

/** Profile nav row — icon in 36dp tinted square, title + mono subtitle, arrow. */
@Composable
private fun ProfileNavRow(
    icon: Int,
    title: String,
    subtitle: String,
    tint: Color,
    onClick: () -> Unit,
) {
    // The leading square uses the tint at 10% alpha behind the full-tint icon, so one tint
    // parameter sets both the row's accent and its background square.
    com.norsania.chat.ui.components.meen.MeenListRow(
        leading = {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .background(tint.copy(alpha = 0.10f), RoundedCornerShape(MeenRadius.sm)),
                contentAlignment = Alignment.Center,
            ) {
                MeenIcon(icon, size = MeenIconSize.md, tint = tint)
            }
        },
        trailing = {
            MeenIcon(MeenIcons.arrowRight, size = MeenIconSize.sm, tint = meenGoldSoft.copy(alpha = 0.7f))
        },
        onClick = onClick,
    ) {
        // The title and subtitle stack vertically. The subtitle sits in a Row aligned to the
        // vertical centre, with widened letter spacing on the mono style.
        Column {
            Text(title, style = MeenType.bodyLg.copy(
                color = MeenColors.fg1,
                fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
            ))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = subtitle,
                    style = MeenType.monoXs.copy(
                        color = MeenColors.fg3,
                        letterSpacing = 0.10.em,
                    ),
                )
            }
        }
    }
}

/** Stat card — numeric value + mono label. */
@Composable
private fun StatCard(label: String, value: String, modifier: Modifier = Modifier) {
    // clip comes first so the background is cut to MeenCardShape, and padding comes last so the
    // text sits 18dp inside the border. The width comes from the caller's modifier, which is the
    // weight in the stats row.
    Column(
        modifier = modifier
            .clip(MeenCardShape)
            .background(MeenColors.surfaceContainerLow)
            .border(1.dp, MeenColors.outlineVariant)
            .padding(18.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // value arrives already formatted by the caller through toString, so large counts show
        // without grouping separators.
        Text(
            text = value,
            style = MeenType.displaySm.copy(
                color = MeenColors.fg1,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            ),
        )
        Spacer(Modifier.height(MeenSpacing.s1))
        Text(
            text = label,
            style = MeenType.monoXs.copy(color = MeenColors.fg3, letterSpacing = MeenLetterSpacing.mono),
        )
    }
}
