/*
 * Shows one opened whisper thread as a chat screen. Messages from the view model's thread flow
 * fill a lazy list of bubbles, and the input flow drives a reply composer in the bottom bar. The
 * top bar holds a title, a back button and a thread-actions menu. WhisperOpenedScreen collects
 * both flows and owns the menu-open flag and the scroll state, passing setters and callbacks down.
 * Sending, blocking and deleting all go back to the view model. WhisperThreadMenu and
 * WhisperBackButton are internal so other screens in the module can use them, and the menu shows a
 * mute item only when its caller passes a non-null muted value, which this screen never does.
 */
package com.norsania.chat.ui.feature.whisper

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.data.remote.WhisperMessageResponse
import com.norsania.chat.data.remote.WhisperThreadResponse
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * vm defaults to hiltViewModel(), which scopes it to the current navigation entry, so callers
 * normally pass only onBack.
 */
@Composable
fun WhisperOpenedScreen(
    onBack: () -> Unit,
    vm: WhisperOpenedViewModel = hiltViewModel(),
) {
    val thread by vm.thread.collectAsState()
    val input by vm.input.collectAsState()
    // menuOpen is plain remember state, not kept in the view model or saved state, so the menu
    // comes back closed after a configuration change or when the screen is recreated.
    var menuOpen by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Keep the newest message in view whenever the message count changes.
    LaunchedEffect(thread?.messages?.size) {
        // The effect is keyed on the message count, so changes that keep the count leave the
        // scroll alone. A null thread gives 0 and skips scrolling, and with 5 messages it animates
        // to index 4.
        val messageCount = thread?.messages?.size ?: 0
        if (messageCount > 0) listState.animateScrollToItem(messageCount - 1)
    }

    Scaffold(
        containerColor = MeenColors.surface0,
        topBar = {
            TopAppBar(
                title = { WhisperThreadTitle(thread) },
                navigationIcon = { WhisperBackButton(onBack) },
                actions = { WhisperMenuActions(menuOpen, { menuOpen = it }, vm, onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface0),
            )
        },
        bottomBar = {
            // Reply composer: surface-1 strip with a text field and a primary send button.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MeenColors.surface1)
                    .imePadding()
                    .padding(MeenSpacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the field all the row width left over after the spacer and the
                // send button, which never shrinks below 80.dp.
                Box(modifier = Modifier.weight(1f)) {
                    MeenTextField(
                        value = input,
                        onValueChange = vm::setInput,
                        placeholder = stringResource(R.string.whisper_reply_placeholder),
                    )
                }
                // This Spacer has no size of its own, so its start padding alone makes a gap of s2
                // between the field and the button.
                Spacer(modifier = Modifier.padding(start = MeenSpacing.s2))
                // Send stays disabled while input is empty or only whitespace, such as "  ", so
                // vm.send is only reached from here with some visible text.
                MeenButton(
                    text = stringResource(R.string.send_short),
                    onClick = vm::send,
                    variant = MeenButtonVariant.Primary,
                    enabled = input.isNotBlank(),
                    modifier = Modifier.widthIn(min = 80.dp),
                )
            }
        },
    ) { padding ->
        val msgs = thread?.messages.orEmpty()
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = MeenSpacing.s4),
            state = listState,
            contentPadding = PaddingValues(vertical = MeenSpacing.s3),
            verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
        ) {
            // Keying by id keeps each item's identity across updates, and ids must be unique
            // because LazyColumn rejects duplicate keys. Only a direction of exactly "out" counts
            // as the owner's, and any other value, null included, is drawn as incoming.
            items(msgs, key = { it.id }) { message ->
                Bubble(message, message.direction == "out")
            }
        }
    }
}

@Composable
private fun Bubble(message: WhisperMessageResponse, fromOwner: Boolean) {
    // Owner bubbles sit at the end in purple-500; others at the start on surface-3 with fg-1 text.
    val align = if (fromOwner) Alignment.End else Alignment.Start
    val bg = if (fromOwner) MeenColors.purple500 else MeenColors.surface3
    // Owner bubbles use ghost text for contrast on purple500, and the others use fg1 on surface3.
    val fg = if (fromOwner) MeenColors.ghost else MeenColors.fg1
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = align) {
        Box(
            modifier = Modifier
                .clip(MeenRadii.lg)
                .background(bg)
                .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s3),
        ) {
            // A message with null text still draws as an empty bubble rather than being skipped.
            Text(text = message.text.orEmpty(), style = MeenType.bodyLg.copy(color = fg))
        }
    }
}

@Composable
private fun WhisperThreadTitle(thread: WhisperThreadResponse?) {
    // "…" until the first load arrives; the sender stays anonymous, so the title is generic.
    Text(
        text = if (thread == null) "…" else stringResource(R.string.whisper_title),
        style = MeenType.titleMd.copy(color = MeenColors.fg1),
    )
}

@Composable
internal fun WhisperBackButton(onBack: () -> Unit) {
    // The back arrow calls onBack directly, with no confirmation and no view-model call.
    IconButton(onClick = onBack) {
        MeenIcon(
            icon = MeenIcons.back,
            contentDescription = stringResource(R.string.back),
            tint = MeenColors.fg1,
        )
    }
}

/**
 * Block gets no callback, so the screen stays open after blocking, while delete receives onBack to
 * leave afterwards. Passing muted = null hides the mute item and leaves onMute at its no-op
 * default.
 */
@Composable
private fun WhisperMenuActions(
    menuOpen: Boolean,
    setMenuOpen: (Boolean) -> Unit,
    vm: WhisperOpenedViewModel,
    onBack: () -> Unit,
) {
    // Deleting leaves the thread, so it goes back once the delete call returns.
    WhisperThreadMenu(menuOpen, setMenuOpen, muted = null, onBlock = { vm.block() }, onDelete = { vm.delete(onBack) })
}

/**
 * The "⋮" button and its menu of thread actions. The mute item shows only when [muted] is known
 * (the inbox rows); it reads "Unmute" for a muted thread.
 */
@Composable
internal fun WhisperThreadMenu(
    menuOpen: Boolean,
    setMenuOpen: (Boolean) -> Unit,
    muted: Boolean?,
    onMute: () -> Unit = {},
    onBlock: () -> Unit,
    onDelete: () -> Unit,
) {
    Box {
        // The label is read here because stringResource is composable and cannot be called inside
        // the non-composable semantics lambda.
        val optionsAria = stringResource(R.string.whisper_options_aria)
        IconButton(onClick = { setMenuOpen(true) }, modifier = Modifier.semantics { contentDescription = optionsAria }) {
            Text("⋮", style = MeenType.titleMd.copy(color = MeenColors.fg1))
        }
        // Every item closes the menu before running its action, so the menu is already dismissed
        // when an action such as delete navigates away.
        DropdownMenu(expanded = menuOpen, onDismissRequest = { setMenuOpen(false) }) {
            // A null muted hides the item entirely, true shows Unmute and false shows Mute, and
            // both call the same onMute.
            if (muted != null) {
                DropdownMenuItem(
                    text = { Text(stringResource(if (muted) R.string.unmute else R.string.mute)) },
                    onClick = { setMenuOpen(false); onMute() },
                )
            }
            DropdownMenuItem(
                text = { Text(stringResource(R.string.block)) },
                onClick = { setMenuOpen(false); onBlock() },
            )
            DropdownMenuItem(
                text = { Text(stringResource(R.string.delete_conversation)) },
                onClick = { setMenuOpen(false); onDelete() },
            )
        }
    }
}
