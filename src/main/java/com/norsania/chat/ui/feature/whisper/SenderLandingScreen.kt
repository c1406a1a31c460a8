/*
 * Builds the sender's Whisper screen from SenderLandingViewModel: state picks one of five bodies
 * inside a Scaffold, while input, sending and openingDm only change labels, field text and which
 * buttons are enabled. Most user actions go straight to a view-model method: load, openDirectChat,
 * send, sendAgain, openConversation, replyInConversation or setInput. Back and account setup are
 * instead the caller's callbacks. Results come back as new state values and through two one-shot
 * flows, navigateToRoom and toast, which effects consume for as long as the screen is composed.
 * SenderBubble draws each message of the thread.
 */
package com.norsania.chat.ui.feature.whisper

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.data.remote.WhisperMessageResponse
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

/**
 * Sender side of the Whisper flow. Shows the loading, error and closed
 * states, the compose form (with a success card once a whisper was sent)
 * and the anonymous sender's conversation thread.
 */
@Composable
fun SenderLandingScreen(
    onBack: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenChat: (String) -> Unit = {},
    vm: SenderLandingViewModel = hiltViewModel(),
) {
    // state is bound once to s in the when below, so each branch reads the fields of its own
    // subtype, such as s.kind or s.handle, without casts.
    val state by vm.state.collectAsState()
    val input by vm.input.collectAsState()
    // sending drives both send buttons: the compose button's label and enabled flag, and the reply
    // button's enabled flag.
    val sending by vm.sending.collectAsState()
    // openingDm only matters in the Compose state, where it relabels and disables the direct-chat
    // button.
    val openingDm by vm.openingDm.collectAsState()
    val context = LocalContext.current

    // Hand the room id of an opened direct chat to the caller.
    LaunchedEffect(Unit) {
        // The collector starts once when this screen enters composition and is not restarted on
        // recomposition. Each room id from `navigateToRoom` goes to the `onOpenChat` captured at
        // that first composition.
        vm.navigateToRoom.collect { onOpenChat(it) }
    }
    LaunchedEffect(Unit) {
        // `context` is captured with the effect, so every toast uses the context of the first
        // composition. Each emitted message shows one short toast.
        vm.toast.collect { msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
    }

    // The Scaffold and the top bar both use surface0, so the bar blends into the page. Every state
    // branch applies the Scaffold's content padding itself, so its body starts below the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(R.string.whisper_send_button))
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back icon carries no description; the IconButton around it calls
                        // onBack directly.
                        MeenIcon(
                            icon = MeenIcons.back,
                            contentDescription = null,
                            tint = MeenColors.fg1,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface0),
            )
        },
        containerColor = MeenColors.surface0,
    ) { padding ->
        when (val s = state) {
            is SenderUiState.Loading -> Box(
                Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                // Loading shows only text, with no progress indicator and no action, so the screen
                // waits for the view model to change state.
                Text(
                    stringResource(R.string.whisper_loading),
                    style = MeenType.bodyLg.copy(color = MeenColors.fg2),
                )
            }

            is SenderUiState.Error -> Box(
                Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                // Error and Closed share one layout: a 40dp icon, an s2 gap and the message,
                // centered in the padded full-screen box.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    MeenIcon(
                        icon = MeenIcons.info,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = MeenColors.danger,
                    )
                    Spacer(Modifier.height(MeenSpacing.s2))
                    // Used as a value, this `when` must cover every `Kind`, so adding a kind means
                    // adding its string here.
                    val msg = when (s.kind) {
                        SenderUiState.Error.Kind.LinkNotFound -> stringResource(R.string.link_not_found)
                        SenderUiState.Error.Kind.Generic -> stringResource(R.string.generic_error_retry)
                        SenderUiState.Error.Kind.SendFailed -> stringResource(R.string.send_failed)
                    }
                    Text(msg, style = MeenType.bodyLg.copy(color = MeenColors.fg1))
                    Spacer(Modifier.height(MeenSpacing.s3))
                    // Retry is offered for every error kind, including a link that was not found.
                    MeenButton(
                        label = stringResource(R.string.try_again),
                        onClick = vm::load,
                        variant = MeenButtonVariant.Lilac,
                    )
                }
            }

            is SenderUiState.Closed -> Box(
                Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Closed uses a bell-off icon in fg2, where Error uses an info icon in the
                    // danger color.
                    MeenIcon(
                        icon = MeenIcons.bellOff,
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = MeenColors.fg2,
                    )
                    Spacer(Modifier.height(MeenSpacing.s2))
                    // Closed offers no button at all; s.handle fills the format argument of
                    // whisper_inbox_closed_msg.
                    Text(
                        stringResource(R.string.whisper_inbox_closed_msg, s.handle),
                        style = MeenType.bodyLg.copy(color = MeenColors.fg1),
                    )
                }
            }

            is SenderUiState.Compose -> Column(
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = MeenSpacing.s5)
                    .imePadding()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // imePadding comes before verticalScroll, so the scrolling area ends above the
                // keyboard and the field and send button can be scrolled into view.
                Spacer(Modifier.height(MeenSpacing.s5))
                // The avatar is derived from `avatarSeed`, not the handle, so the same seed always
                // draws the same avatar.
                MeenAvatar(name = s.owner.avatarSeed.toString(), size = 72.dp)
                Spacer(Modifier.height(MeenSpacing.s2))
                // The handle gets a leading @, so handle "owl" reads "@owl".
                Text(
                    "@${s.owner.handle}",
                    style = MeenType.titleLg.copy(color = MeenColors.fg1),
                )
                Spacer(Modifier.height(MeenSpacing.s1))
                // This description shows in every Compose state, whether the sender is signed in
                // or not and whether or not a whisper was sent.
                Text(
                    stringResource(R.string.whisper_compose_desc),
                    style = MeenType.bodyMd.copy(color = MeenColors.fg2),
                )

                // Only signed-in senders are offered a direct chat.
                if (vm.isAuthed) {
                    // This gap and the hint below appear only with the direct-chat button, so a
                    // sender who is not signed in sees the description followed straight by the s4
                    // gap.
                    Spacer(Modifier.height(MeenSpacing.s3))
                    // While openingDm is true the label switches and the button is disabled, so
                    // repeated taps are blocked until it turns false. The room id then reaches the
                    // caller through the navigateToRoom effect.
                    MeenButton(
                        label = if (openingDm) {
                            stringResource(R.string.whisper_opening_chat)
                        } else {
                            stringResource(R.string.whisper_open_direct_chat, s.owner.handle)
                        },
                        onClick = vm::openDirectChat,
                        enabled = !openingDm,
                        variant = MeenButtonVariant.Lilac,
                        modifier = Modifier.widthIn(min = 220.dp),
                    )
                    Spacer(Modifier.height(MeenSpacing.s2))
                    Text(
                        stringResource(R.string.whisper_or_send_anon),
                        style = MeenType.labelMd.copy(color = MeenColors.fg3),
                    )
                }
                // This s4 gap separates the header from either the success card or the form.
                Spacer(Modifier.height(MeenSpacing.s4))

                // Once `sent` is true, the success card replaces the text field and send button.
                // The input stays hidden until the state changes back.
                if (s.sent) {
                    // Sent-state card with the prompt to open an anonymous account.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .clip(MeenRadii.lg)
                            .background(MeenColors.surface2)
                            .padding(MeenSpacing.s4),
                    ) {
                        // fillMaxWidth on the inner Column lets CenterHorizontally center the
                        // icon, texts and buttons across the full card width.
                        Column(
                            Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            MeenIcon(
                                icon = MeenIcons.check,
                                contentDescription = null,
                                modifier = Modifier.size(36.dp),
                                tint = meenExtras.gold,
                            )
                            Spacer(Modifier.height(MeenSpacing.s2))
                            Text(
                                stringResource(R.string.whisper_sent_success),
                                style = MeenType.titleMd.copy(color = MeenColors.fg1),
                            )
                            Spacer(Modifier.height(MeenSpacing.s1))
                            Text(
                                stringResource(R.string.whisper_sent_success_desc),
                                style = MeenType.labelMd.copy(color = MeenColors.fg2),
                            )
                            Spacer(Modifier.height(MeenSpacing.s3))
                            // Send again and open conversation sit side by side with an s2 gap;
                            // each only calls the view model, which decides the next state.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                            ) {
                                MeenButton(
                                    label = stringResource(R.string.send_again),
                                    onClick = vm::sendAgain,
                                    variant = MeenButtonVariant.Ghost,
                                )
                                // openConversation changes nothing here directly; the screen
                                // switches to the Conversation branch only once state becomes that
                                // subtype.
                                MeenButton(
                                    label = stringResource(R.string.open_conversation),
                                    onClick = vm::openConversation,
                                    variant = MeenButtonVariant.Primary,
                                )
                            }
                            Spacer(Modifier.height(MeenSpacing.s3))
                            // The account prompt and its button appear only in the success card,
                            // so the offer to open an anonymous account shows only after a whisper
                            // is sent.
                            Text(
                                stringResource(R.string.whisper_link_to_account_prompt),
                                style = MeenType.labelMd.copy(color = MeenColors.fg3),
                            )
                            // onOpenAccount belongs to the caller, not the view model, so moving
                            // to account setup is handled outside this screen.
                            MeenButton(
                                label = stringResource(R.string.open_anon_account),
                                onClick = onOpenAccount,
                                variant = MeenButtonVariant.Lilac,
                            )
                        }
                    }
                } else {
                    // The same `vm.input` backs this field and the reply field in the conversation
                    // state, so typed text carries across a state change.
                    MeenTextField(
                        value = input,
                        onValueChange = vm::setInput,
                        placeholder = stringResource(R.string.whisper_compose_placeholder),
                        singleLine = false,
                    )
                    Spacer(Modifier.height(MeenSpacing.s3))
                    // The label switches to the sending text while a send runs. Enabling needs
                    // both no send in progress and non-blank input, so text made only of spaces,
                    // such as "   ", leaves the button disabled.
                    MeenButton(
                        label = if (sending) {
                            stringResource(R.string.whisper_sending)
                        } else {
                            stringResource(R.string.whisper_send_button)
                        },
                        onClick = vm::send,
                        variant = MeenButtonVariant.Gold,
                        enabled = !sending && input.isNotBlank(),
                        modifier = Modifier.widthIn(min = 200.dp),
                    )
                    // The privacy note sits under the send button and disappears with it once the
                    // success card is shown.
                    Spacer(Modifier.height(MeenSpacing.s3))
                    Text(
                        stringResource(R.string.whisper_privacy_note),
                        style = MeenType.labelMd.copy(color = MeenColors.fg3),
                    )
                }
            }

            is SenderUiState.Conversation -> {
                // Thread + reply composer; imePadding on the root keeps the
                // composer above the keyboard.
                Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
                    // `weight(1f)` gives the list all height left over after the composer row,
                    // which keeps the composer pinned at the bottom.
                    LazyColumn(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = MeenSpacing.s4),
                        verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                        contentPadding = PaddingValues(vertical = MeenSpacing.s3),
                    ) {
                        // Items are keyed by message id so rows keep their identity when the
                        // thread updates. Ids must be unique within a thread, because `LazyColumn`
                        // rejects duplicate keys.
                        items(
                            items = s.thread.messages,
                            key = { it.id },
                        ) { message ->
                            SenderBubble(message)
                        }
                    }
                    // The reply bar sits outside the LazyColumn on a surface1 background, so it
                    // does not scroll with the thread.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(MeenColors.surface1)
                            .padding(MeenSpacing.s3),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The field takes all width left over after the fixed-minimum send button.
                        Box(Modifier.weight(1f)) {
                            MeenTextField(
                                value = input,
                                onValueChange = vm::setInput,
                                placeholder = stringResource(R.string.reply_placeholder_short),
                            )
                        }
                        // Inside a `Row`, this square spacer acts as a horizontal gap of `s2`.
                        Spacer(Modifier.size(MeenSpacing.s2))
                        // This uses the same enable rule as the compose form: nothing while
                        // sending or while the input is blank.
                        MeenButton(
                            label = stringResource(R.string.send_short),
                            onClick = vm::replyInConversation,
                            variant = MeenButtonVariant.Primary,
                            enabled = !sending && input.isNotBlank(),
                            modifier = Modifier.widthIn(min = 80.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one message of the sender's thread. The sender's own messages sit right-aligned in
 * purple, and the owner's sit left-aligned on a neutral surface.
 */
@Composable
private fun SenderBubble(message: WhisperMessageResponse) {
    // "in" rows are the anonymous sender's own messages in this thread.
    val fromMe = message.direction == "in"
    // Any direction value other than exactly "in", such as "IN", is drawn as the owner's message:
    // start-aligned, with a surface3 background and fg1 text.
    val align = if (fromMe) Alignment.End else Alignment.Start
    val bg = if (fromMe) MeenColors.purple500 else MeenColors.surface3
    val fg = if (fromMe) MeenColors.ghost else MeenColors.fg1
    // The Column fills the width so the alignment can push the bubble to either edge, while the
    // Box inside wraps its text, so short messages give narrow bubbles.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = align) {
        // clip comes before background, so the fill takes the lg rounded shape; padding comes
        // after background, so the color spreads under the padding around the text.
        Box(
            Modifier
                .clip(MeenRadii.lg)
                .background(bg)
                .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s3),
        ) {
            // A message with null `text` still renders as a bubble, with empty content.
            Text(
                message.text ?: "",
                style = MeenType.bodyLg.copy(
                    color = fg,
                    fontWeight = FontWeight.Normal,
                ),
            )
        }
    }
}
