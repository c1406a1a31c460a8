package com.norsania.chat.ui.feature.browse

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.norsania.chat.ui.components.meen.MeenChip
import com.norsania.chat.ui.components.meen.MeenRoomCard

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
    // Holds the room id and title of the room waiting for a password. Null means no dialog is
    // shown.
    var passwordPrompt by remember { mutableStateOf<Pair<String, String>?>(null) }
    var passwordValue by remember { mutableStateOf("") }
    var wrongPassword by remember { mutableStateOf(false) }

    // Keyed on the event, so this reruns each time the view model emits. Every branch consumes the
    // event first, so the same kind of event can fire again later.
    LaunchedEffect(event) {
        when (val e = event) {
            is JoinUiEvent.Joined -> {
                viewModel.consumeEvent()
                passwordPrompt = null
                onJoined(e.roomId)
            }
            is JoinUiEvent.NeedsPassword -> {
                // Opening the prompt clears the text and the error left from any earlier attempt.
                // That way a new room never shows stale input.
                viewModel.consumeEvent()
                passwordPrompt = e.roomId to e.title
                passwordValue = ""
                wrongPassword = false
            }
            // The dialog stays open so the user can retry. Only the error line is switched on.
            JoinUiEvent.WrongPassword -> {
                viewModel.consumeEvent()
                wrongPassword = true
            }
            // Failure closes the prompt but does not navigate.
            JoinUiEvent.Failed -> {
                viewModel.consumeEvent()
                passwordPrompt = null
            }
            null -> Unit
        }
    }

    MeenBackdrop {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { BrowseTopBar(onBack = onBack) },
            containerColor = Color.Transparent,
        ) { innerPadding ->
            com.norsania.chat.ui.feature.browse.BrowseContent(
                viewModel = viewModel,
                query = query,
                selectedTag = selectedTag,
                rooms = rooms,
                onRoomClick = { id -> onJoined(id) },
                loading = loading,
            )
        }
    }

    // Dismissing, cancelling, a failure or a successful join all set this to null, which removes
    // the dialog.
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
                    Spacer(modifier = Modifier.height(12.dp))
                    // Any edit clears the wrong-password flag, so the error hides once the user
                    // starts retyping.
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
                        Spacer(modifier = Modifier.height(8.dp))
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
                            // A blank password is never sent. The Room is rebuilt from the
                            // prompt's id and title, so no other room data goes with the attempt.
                            viewModel.attemptJoin(Room(roomId, title), passwordValue)
                        }
                    }
                ) { Text(stringResource(R.string.password_join_button)) }
            },
            dismissButton = {
                TextButton(onClick = { passwordPrompt = null }) {
                    Text(stringResource(R.string.password_cancel_button))
                }
            },
        )
    }
}

@Composable
private fun BrowseRoomCard(
    room: Room,
    onClick: () -> Unit,
) {
    val isChaos = room.kind == RoomKind.CHAOS
    // Kinds other than CHAOS and GROUP get a null label, so no mode badge is shown.
    val kindBadge = when (room.kind) {
        RoomKind.CHAOS -> stringResource(R.string.mode_chaos)
        RoomKind.GROUP -> stringResource(R.string.mode_normal)
        else -> null
    }
    // A blank last message counts as no preview at all. The avatar is seeded by room id, so each
    // room keeps the same avatar.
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

@Composable
private fun TagChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    MeenChip(label = label, selected = selected, onClick = onClick)
}
