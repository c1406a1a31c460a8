/*
 * Shows the owner's whisper threads from WhisperInboxViewModel in a pull-to-refresh list. The
 * screen collects the view model's items and busy flows, hands refresh, mute, block and delete
 * back to it by thread id, and sends navigation to the caller's lambdas. Each row is drawn by
 * InboxRow, which keeps its own menu-open flag and hands it to WhisperThreadMenu. The busy flag
 * both drives the refresh spinner and holds back the empty state, so the empty view appears only
 * after a load has finished with no threads.
 */
package com.norsania.chat.ui.feature.whisper

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.data.remote.WhisperInboxItemResponse
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * The owner's inbox of anonymous threads. Pulling down refreshes it; a row opens its thread and
 * its menu mutes, blocks or deletes it. The top-bar link button leads to the owner's link.
 */
@Composable
fun WhisperInboxScreen(
    onBack: () -> Unit,
    onOpenConversation: (Long) -> Unit,
    onOpenMyLink: () -> Unit,
    vm: WhisperInboxViewModel = hiltViewModel(),
) {
    // Collected as Compose state, so every new list from the view model recomposes the screen; the
    // list order here is the order the rows are shown in.
    val threads by vm.items.collectAsState()
    // One flag serves two readers: PullToRefreshBox shows its spinner while it is true, and the
    // empty-state check below waits for it to be false.
    val busy by vm.busy.collectAsState()

    Scaffold(
        containerColor = MeenColors.surface0,
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(R.string.whisper_inbox_title), style = MeenType.titleMd.copy(color = MeenColors.fg1))
                },
                navigationIcon = { WhisperBackButton(onBack) },
                actions = {
                    IconButton(onClick = onOpenMyLink) {
                        MeenIcon(
                            icon = MeenIcons.link,
                            contentDescription = stringResource(R.string.whisper_link_title),
                            tint = MeenColors.fg1,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface0),
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = busy,
            onRefresh = { vm.refresh() },
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // The empty state waits for the first refresh, so it does not flash while loading.
            if (threads.isEmpty() && !busy) {
                // The vertical scroll makes the empty state scrollable even though it fits, so a
                // pull-down reaches PullToRefreshBox through nested scrolling and refresh still
                // works with no threads.
                Column(
                    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(MeenSpacing.s5),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.whisper_inbox_empty), style = MeenType.titleMd.copy(color = MeenColors.fg1))
                    Spacer(Modifier.height(MeenSpacing.s2))
                    Text(stringResource(R.string.whisper_inbox_empty_hint), style = MeenType.bodyMd.copy(color = MeenColors.fg2))
                    Spacer(Modifier.height(MeenSpacing.s4))
                    // The empty-state button leads to the same link screen as the top-bar action,
                    // so a new owner can share a link straight from an empty inbox.
                    MeenButton(text = stringResource(R.string.whisper_inbox_empty_cta), onClick = onOpenMyLink)
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(MeenSpacing.s4),
                    verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                ) {
                    // Keying rows by thread id keeps each row's remembered menu state tied to its
                    // thread when threads are reordered or removed; LazyColumn needs these keys to
                    // be unique, so two threads with the same id would fail.
                    items(threads, key = { it.id }) { thread ->
                        InboxRow(
                            thread = thread,
                            onClick = { onOpenConversation(thread.id) },
                            onMute = { vm.mute(thread.id) },
                            onBlock = { vm.block(thread.id) },
                            onDelete = { vm.delete(thread.id) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out one thread: a one-line preview that takes the spare width, an optional muted icon, an
 * optional unread badge and the thread menu. Blocked threads are drawn at half opacity but stay
 * clickable.
 */
@Composable
private fun InboxRow(
    thread: WhisperInboxItemResponse,
    onClick: () -> Unit,
    onMute: () -> Unit,
    onBlock: () -> Unit,
    onDelete: () -> Unit,
) {
    // Remembered per row, and because of the id key it follows its thread rather than its position
    // in the list.
    var menuOpen by remember { mutableStateOf(false) }
    // Blocked threads stay listed, dimmed.
    Row(
        Modifier
            .fillMaxWidth()
            .alpha(if (thread.blocked) 0.5f else 1f)
            .clip(MeenRadii.lg)
            .background(MeenColors.surface2)
            .clickable(onClick = onClick)
            .padding(start = MeenSpacing.s4, top = MeenSpacing.s3, bottom = MeenSpacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A thread with no text preview shows the whisper_preview_no_text string instead;
        // weight(1f) gives the preview all leftover width, so a long preview is ellipsized while
        // the icons and badge keep their size.
        Text(
            text = thread.lastMsgPreview ?: stringResource(R.string.whisper_preview_no_text),
            style = MeenType.bodyLg.copy(color = MeenColors.fg1),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // The icon repeats what the menu already offers, so it has no content description of its
        // own.
        if (thread.muted) {
            MeenIcon(icon = MeenIcons.bellOff, contentDescription = null, tint = MeenColors.fg3)
        }
        // The badge appears only for a positive count and shows the full number, with no cap: 3
        // shows "3" and 120 shows "120"; zero hides it.
        if (thread.unreadCount > 0) {
            Text(
                text = thread.unreadCount.toString(),
                style = MeenType.labelMd.copy(color = MeenColors.ghost),
                modifier = Modifier
                    .padding(start = MeenSpacing.s2)
                    .clip(MeenRadii.full)
                    .background(MeenColors.purple500)
                    .padding(horizontal = MeenSpacing.s2, vertical = MeenSpacing.s1),
            )
        }
        // The menu holds no state of its own: it reads menuOpen and writes it back through the
        // lambda. It also gets the muted flag and the three actions, each already bound to this
        // thread's id by the caller.
        WhisperThreadMenu(menuOpen, { menuOpen = it }, thread.muted, onMute, onBlock, onDelete)
    }
}
