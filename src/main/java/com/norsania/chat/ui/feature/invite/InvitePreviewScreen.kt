/*
 * Shows a preview of the room an invite code points to and lets the user join it, driven by the
 * state flow of InviteViewModel. The screen asks the view model to load the code, then draws one
 * branch per InviteUiState: a spinner, a not-found message, a join card, a join card with a
 * password field, or an error text. Joining calls viewModel.join, with a password for protected
 * rooms. When the state becomes Joined, the room id is passed to onJoined. InviteCard supplies the
 * layout shared by both join branches.
 */
package com.norsania.chat.ui.feature.invite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenEmptyState
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * Preview of an invite before joining the room.
 */
@Composable
fun InvitePreviewScreen(
    code: String,
    onJoined: (roomId: String) -> Unit,
    onBack: () -> Unit,
    viewModel: InviteViewModel = hiltViewModel(),
) {
    // Keyed on code, so the load runs when the screen enters composition and again only if the
    // code changes, not on every recomposition.
    LaunchedEffect(code) { viewModel.load(code) }
    // The next line also keys its effect, on the room id, so onJoined runs once per joined room
    // even though the screen keeps recomposing while in the Joined state.
    val uiState by viewModel.state.collectAsState()
    (uiState as? InviteUiState.Joined)?.let { LaunchedEffect(it.roomId) { onJoined(it.roomId) } }

    // Only one branch is drawn at a time, and the column centres it both ways on the screen.
    Column(
        Modifier.fillMaxSize().background(MeenColors.surface0).padding(MeenSpacing.s8),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The when covers each state. Joined draws nothing because leaving the screen is left to
        // onJoined.
        when (val s = uiState) {
            InviteUiState.Loading -> CircularProgressIndicator(color = MeenColors.purple400)
            InviteUiState.NotFound -> MeenEmptyState(stringResource(R.string.invite_not_found))
            is InviteUiState.Found -> InviteCard(s.preview.title, s.preview.memberCount) { viewModel.join() }
            is InviteUiState.PasswordRequired -> {
                // A protected room joins only with its password; a blank one is never sent.
                var password by remember { mutableStateOf("") }
                // The typed password is remembered only while this branch stays composed, so it is
                // lost if the state leaves PasswordRequired. When wrongPassword is set, an error
                // shows under the field without clearing the text.
                InviteCard(s.preview.title, s.preview.memberCount, password = {
                    Text(stringResource(R.string.password_prompt_sub), style = MeenType.bodySm.copy(color = MeenColors.fg2))
                    Spacer(Modifier.height(MeenSpacing.s2))
                    MeenTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = stringResource(R.string.password_placeholder),
                        error = if (s.wrongPassword) stringResource(R.string.password_wrong) else null,
                        modifier = Modifier.fillMaxWidth(),
                        visualTransformation = PasswordVisualTransformation()
                    )
                }) { if (password.isNotBlank()) viewModel.join(password) }
            }
            is InviteUiState.Error -> Text(s.message, style = MeenType.bodyMd.copy(color = MaterialTheme.colorScheme.error), textAlign = TextAlign.Center)
            is InviteUiState.Joined -> Unit
        }
    }
}

/**
 * Emits its children straight into the caller's Column, with no container of its own, so they take
 * that column's centring.
 */
@Composable
private fun InviteCard(title: String, memberCount: Int, password: (@Composable () -> Unit)? = null, onJoin: () -> Unit) {
    MeenAvatar(name = title, size = 96.dp)
    Spacer(Modifier.height(MeenSpacing.s5))
    Text(title, style = MeenType.titleLg.copy(color = MeenColors.fg1), textAlign = TextAlign.Center)
    Spacer(Modifier.height(MeenSpacing.s1))
    Text(stringResource(R.string.members_count, memberCount), style = MeenType.bodySm.copy(color = MeenColors.fg3))
    Spacer(Modifier.height(MeenSpacing.s6))
    // The password field of a protected room sits between the details and the join button.
    password?.let { it(); Spacer(Modifier.height(MeenSpacing.s4)) }
    // The button is always enabled. In the password case, pressing it with blank input does
    // nothing, because the caller's lambda skips join.
    MeenButton(stringResource(R.string.invite_join), onJoin, modifier = Modifier.fillMaxWidth(), contentDescription = "Join room")
}
