/*
 * Shows a searchable, tag-filtered list of rooms and lets the user join one, asking for a password
 * when the room needs it. BrowseRoomsScreen collects the view model's state flows and passes them
 * down to BrowseContent, which sends search text, tag choices and room taps back to the view
 * model. Join results come back as one-shot values on the event flow rather than as return values.
 * The screen consumes each event and then updates its own remembered dialog state: it navigates
 * away, opens or flags the password dialog, or closes it.
 */
package com.norsania.chat.ui.feature.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomKind
import com.norsania.chat.ui.components.MeenBackdrop
import com.norsania.chat.ui.components.MinimalTextField
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenCard
import com.norsania.chat.ui.components.meen.MeenChip
import com.norsania.chat.ui.components.meen.MeenPill
import com.norsania.chat.ui.components.meen.MeenPillVariant
import com.norsania.chat.ui.components.meen.MeenRoomCard
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * Reads everything it shows from the view model, but the password dialog's state lives here in
 * remember blocks and is never stored in the view model.
 */
@Composable
fun BrowseRoomsScreen(
    onBack: () -> Unit,
    onJoined: (String) -> Unit,
    viewModel: BrowseRoomsViewModel = hiltViewModel(),
) {
    val rooms by viewModel.rooms.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val event by viewModel.event.collectAsState()
    val query by viewModel.query.collectAsState()
    val selectedTag by viewModel.selectedTag.collectAsState()
    val availableTags by viewModel.availableTags.collectAsState()
    // Holds the room id and title of the room awaiting a password; any non-null value shows the
    // dialog, and null hides it.
    var passwordPrompt by remember { mutableStateOf<Pair<String, String>?>(null) }
    var passwordValue by remember { mutableStateOf("") }
    // Set only by a WrongPassword event and cleared as soon as the user edits the field, so the
    // error text never outlives the input it refers to.
    var wrongPassword by remember { mutableStateOf(false) }

    // Keyed on the event value, so the block restarts whenever the flow emits something different.
    // Every non-null branch calls consumeEvent before touching local state, so each event is
    // handled once.
    LaunchedEffect(event) {
        when (val e = event) {
            is JoinUiEvent.Joined -> {
                viewModel.consumeEvent()
                passwordPrompt = null
                // The dialog is cleared before navigating, so it does not linger over the next
                // screen.
                onJoined(e.roomId)
            }
            is JoinUiEvent.NeedsPassword -> {
                viewModel.consumeEvent()
                // Opening the prompt resets the field and the error flag, so text or an error from
                // an earlier room does not carry into this one.
                passwordPrompt = e.roomId to e.title
                passwordValue = ""
                wrongPassword = false
            }
            // The dialog stays open with the typed text kept; only the error line is switched on.
            JoinUiEvent.WrongPassword -> {
                viewModel.consumeEvent()
                wrongPassword = true
            }
            // A failure closes any open prompt without navigating anywhere.
            JoinUiEvent.Failed -> {
                viewModel.consumeEvent()
                passwordPrompt = null
            }
            null -> Unit
        }
    }

    MeenBackdrop {
        // The transparent container lets MeenBackdrop show behind the whole screen.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { BrowseTopBar(onBack = onBack) },
            containerColor = Color.Transparent,
        ) { innerPadding ->
            BrowseContent(
                viewModel = viewModel,
                query = query,
                selectedTag = selectedTag,
                rooms = rooms,
                onRoomClick = { id -> onJoined(id) },
                loading = loading,
                padding = innerPadding,
            )
        }
    }

    // The dialog exists only while passwordPrompt is non-null. Dismissing it or pressing cancel
    // only clears that state and sends nothing to the view model.
    passwordPrompt?.let { (roomId, title) ->
        AlertDialog(
            onDismissRequest = { passwordPrompt = null },
            title = { Text(stringResource(R.string.password_prompt_title, title)) },
            text = {
                Column {
                    Text(
                        stringResource(R.string.password_prompt_sub),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(modifier = Modifier.height(MeenSpacing.s3))
                    // Clearing wrongPassword on every keystroke hides the error line the moment
                    // the user starts correcting the password.
                    MinimalTextField(
                        value = passwordValue,
                        onValueChange = {
                            passwordValue = it
                            wrongPassword = false
                        },
                        placeholder = stringResource(R.string.password_placeholder),
                        isPassword = true,
                    )
                    if (wrongPassword) {
                        Spacer(modifier = Modifier.height(MeenSpacing.s2))
                        Text(
                            stringResource(R.string.password_wrong),
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (passwordValue.isNotBlank()) {
                            // A blank or whitespace-only password is ignored without any attempt.
                            // The Room is built from just the id and title. The outcome arrives
                            // later through the event flow and lands in the LaunchedEffect above.
                            viewModel.attemptJoin(Room(roomId, title), passwordValue)
                        }
                    }
                ) { Text(stringResource(R.string.invite_join)) }
            },
            dismissButton = {
                TextButton(onClick = { passwordPrompt = null }) {
                    Text(stringResource(R.string.cancel))
                }
            },
        )
    }
}

/** Title bar of the browse screen with its back button. */
@Composable
private fun BrowseTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(R.string.browse_title), style = MeenType.titleMd) },
        navigationIcon = {
            IconButton(onClick = onBack) { MeenIcon(MeenIcons.back, stringResource(R.string.back)) }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    )
}

// Lists rooms filtered by a search query and a tag; tapping a room joins it.
@Composable
internal fun BrowseContent(
    viewModel: BrowseRoomsViewModel,
    query: String,
    selectedTag: String?,
    rooms: List<Room>,
    onRoomClick: (String) -> Unit,
    loading: Boolean,
    padding: PaddingValues,
) {
    // The padding from Scaffold is applied here so that the search bar starts below the top bar.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── Search bar ─────────────────────────────────────────────────────
        Box(
            modifier            = Modifier.fillMaxWidth().padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s2),
            contentAlignment    = Alignment.TopStart,
        ) {
            MeenTextField(
                value         = query,
                onValueChange = { viewModel.setQuery(it) },
                placeholder   = stringResource(R.string.browse_search_hint),
            )
        }

        // ── Tag filter chips ──────────────────────────────────────────────
        val tags = listOf(
            null to stringResource(R.string.tag_all),
            "random" to stringResource(R.string.filter_random),
            "study"  to stringResource(R.string.filter_study),
            "music"  to stringResource(R.string.filter_music),
            "gaming" to stringResource(R.string.filter_gaming),
            "+18"   to stringResource(R.string.filter_eighteen),
        )

        // The tag list pairs each filter value with its label, and null stands for "all". Items
        // are keyed by label rather than tag because the first tag is null, so every label must be
        // unique.
        LazyRow(
            modifier             = Modifier.fillMaxWidth(),
            contentPadding       = PaddingValues(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s1),
            horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
        ) {
            items(tags, key = { it.second }) { (tag, label) ->
                val isSelected = tag == selectedTag
                // Tapping the selected tag clears the filter to null, tapping another tag selects
                // it, and tapping "all" always sends null. For example, with "music" selected,
                // tapping music sends null and tapping study sends "study".
                MeenPill(
                    label   = label,
                    variant = if (isSelected) MeenPillVariant.ACCENT else MeenPillVariant.NEUTRAL,
                    onClick = { viewModel.selectTag(if (isSelected && tag != null) null else tag) },
                )
            }
        }

        Spacer(Modifier.height(MeenSpacing.s1))

        // ── Room list ─────────────────────────────────────────────────────
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The empty message appears only when loading has finished. While loading with no
            // rooms yet, an empty LazyColumn is shown instead, so the message does not flash
            // during a fetch.
            if (rooms.isEmpty() && !loading) {
                Text(
                    text      = stringResource(R.string.browse_empty),
                    style     = MeenType.bodyMd.copy(color = MeenColors.fg2),
                    modifier  = Modifier.align(Alignment.Center),
                )
            } else {
                LazyColumn(
                    modifier      = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s2),
                    verticalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
                ) {
                    // Keyed by room id, so ids must be unique within the list, because Compose
                    // rejects duplicate keys in a lazy list. A tap goes to verifyAndJoin along
                    // with onRoomClick rather than navigating straight away.
                    items(rooms, key = { it.id }) { room ->
                        RoomCard(room = room, onClick = { viewModel.verifyAndJoin(room.id, onRoomClick) })
                    }
                }
            }
        }
    }
}

// ── RoomCard ──────────────────────────────────────────────────────────────────

/**
 * A single room entry; [onClick] joins the room.
 */
@Composable
private fun RoomCard(
    room: Room,
    onClick: () -> Unit,
) {
    // Draws a room's title, its online and total counts, its fill label and up to three tags
    // inside a clickable card.
    MeenCard(onClick = onClick) {
        Row(
            modifier              = Modifier.fillMaxWidth(),
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(MeenSpacing.s1)) {
                Text(room.title, style = MeenType.subLg)
                Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2), verticalAlignment = Alignment.CenterVertically) {
                    // Shows online over total, for example 3 online out of 10 renders as "3/10".
                    Text(
                        text  = "${room.onlineCount}/${room.totalCount}",
                        style = MeenType.monoSm.copy(color = MeenColors.fg2),
                    )
                    Text(room.fillLabel, style = MeenType.monoSm.copy(color = MeenColors.accent))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1), verticalAlignment = Alignment.CenterVertically) {
                    // Only the first three tags are drawn. A room with fewer tags shows all of
                    // them, and a room with none leaves this row empty.
                    room.tags.take(3).forEach { tag ->
                        MeenPill(label = tag)
                    }
                }
            }
        }
    }
}

/**
 * Maps a room's fields onto MeenRoomCard. CHAOS and GROUP kinds get a mode label, and any other
 * kind gets no badge. The total passed here is memberCount, whereas RoomCard shows totalCount.
 */
@Composable
private fun BrowseRoomCard(
    room: Room,
    onClick: () -> Unit,
) {
    val isChaos = room.kind == RoomKind.CHAOS
    val kindBadge = when (room.kind) {
        RoomKind.CHAOS -> stringResource(R.string.mode_chaos)
        RoomKind.GROUP -> stringResource(R.string.mode_normal)
        else -> null
    }
    MeenRoomCard(
        title = room.title,
        preview = room.lastMessage?.takeIf { it.isNotBlank() },
        onlineCount = room.onlineCount,
        totalCount = room.memberCount,
        modeLabel = kindBadge,
        isChaos = isChaos,
        hasPassword = room.hasPassword,
        cta = if (room.isMember) "Open room" else "Join room",
        onClick = onClick,
        avatar = {
            MeenAvatar(
                seed = room.id,
                size = 50.dp,
                chaos = true,
            )
        },
    )
}

/**
 * Passes its label, selection state and click handler straight through to MeenChip.
 */
@Composable
private fun TagChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    MeenChip(label = label, selected = selected, onClick = onClick)
}
