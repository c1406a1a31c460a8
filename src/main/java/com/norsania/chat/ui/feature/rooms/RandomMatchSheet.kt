/*
 * Shows a bottom sheet that runs a random-match search through RandomMatchViewModel and redraws
 * whenever its state changes. The when-block picks the action button from that state: start and
 * retry call startSearch with the sheet's anonymous flag, and cancel calls cancel. When the state
 * becomes Matched, an effect waits briefly, passes the room id to onMatched, then resets the view
 * model, while the ripple canvas fades out and a matched label fades in. Closing the sheet during
 * Searching cancels the search before onDismiss runs.
 */
package com.norsania.chat.ui.feature.rooms

import android.provider.Settings
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenRipplesInk
import com.norsania.chat.ui.components.meen.MeenSheet
import com.norsania.chat.ui.components.meen.MeenSwitch
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import kotlinx.coroutines.delay

@Composable
fun RandomMatchSheet(
    onDismiss: () -> Unit,
    onMatched: (roomId: String) -> Unit,
    viewModel: RandomMatchViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the sheet on each new state value, and every branch below reads
    // this value.
    val state by viewModel.state.collectAsState()

    val context = LocalContext.current
    // The animator duration scale is read once, because remember keeps the first result for as
    // long as the sheet is shown. A scale of exactly 0 counts as reduced motion. If the setting is
    // absent, the default of 1 applies, so motion stays on. A change to the setting while the
    // sheet is open is not seen.
    val reducedMotion = remember {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f
        ) == 0f
    }

    // The anonymous choice lives only in this composable and reaches the view model as the
    // startSearch argument. It starts as false each time the sheet enters composition.
    var anonymous by remember { mutableStateOf(false) }

    // Navigate once a match is confirmed.
    LaunchedEffect(state) {
        // state is a delegated property, so it cannot be smart-cast. Copying it into s lets the
        // is-check expose roomId.
        val s = state
        if (s is RandomMatchState.Matched) {
            // The 700 ms wait gives the 600 ms label fade time to finish before navigating. If
            // state changes during the wait, the effect is cancelled and onMatched is never
            // called.
            delay(700)
            onMatched(s.roomId)
            // reset runs only after onMatched, so the view model stops holding Matched once
            // navigation has been handed off.
            viewModel.reset()
        }
    }

    // Only the Searching state triggers cancel on dismiss. In every other state the sheet closes
    // without calling the view model.
    MeenSheet(onDismiss = {
        if (state is RandomMatchState.Searching) viewModel.cancel()
        onDismiss()
    }) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.search_title),
                style = MeenType.titleLg.copy(color = MeenColors.fg1),
            )
            Spacer(Modifier.height(MeenSpacing.s2))
            Text(
                text = stringResource(R.string.search_sub),
                style = MeenType.bodySm.copy(color = MeenColors.fg2),
            )

            Spacer(Modifier.height(MeenSpacing.s5))

            // Ripples fade out while the "matched" label fades in.
            val isMatched = state is RandomMatchState.Matched
            Box(
                modifier = Modifier.fillMaxWidth().height(260.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The ripples fade out over 900 ms on a match and fade back in over 400 ms when
                // leaving Matched.
                val ripplesAlpha by animateFloatAsState(
                    targetValue = if (isMatched) 0f else 1f,
                    animationSpec = tween(if (isMatched) 900 else 400),
                    label = "canvasAlpha",
                )
                val labelAlpha by animateFloatAsState(
                    targetValue = if (isMatched) 1f else 0f,
                    animationSpec = tween(600),
                    label = "matchedAlpha",
                )

                // The ripples stay composed even at alpha 0, so only their visibility follows the
                // match.
                MeenRipplesInk(
                    modifier = Modifier.fillMaxWidth().height(260.dp).alpha(ripplesAlpha),
                    reducedMotion = reducedMotion,
                )

                // The label is skipped while fully transparent, as in Idle or Searching. It is
                // composed as soon as the fade-in lifts labelAlpha above 0.
                if (labelAlpha > 0f) {
                    Text(
                        text = stringResource(R.string.matched_title),
                        style = MeenType.titleLg.copy(color = MeenColors.fg1),
                        modifier = Modifier.alpha(labelAlpha),
                    )
                }
            }

            Spacer(Modifier.height(MeenSpacing.s4))

            // Anonymous-mode toggle
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.random_match_anon),
                        style = MeenType.bodyMd.copy(color = MeenColors.fg1),
                    )
                    Text(
                        text = stringResource(R.string.random_match_anon_sub),
                        style = MeenType.bodySm.copy(color = MeenColors.fg2),
                    )
                }
                // The switch is disabled during Searching, so the flag cannot change after
                // startSearch has received it.
                MeenSwitch(
                    checked = anonymous,
                    onCheckedChange = { anonymous = it },
                    enabled = state !is RandomMatchState.Searching,
                    label = stringResource(R.string.random_match_anon),
                    contentDescription = "Anonymous mode",
                )
            }

            Spacer(Modifier.height(MeenSpacing.s5))

            // Idle and Error share the start button, and Error also shows its message below the
            // button. The branch is chosen from the delegated state on each recomposition.
            when (state) {
                is RandomMatchState.Idle, is RandomMatchState.Error -> {
                    MeenButton(
                        onClick = { viewModel.startSearch(anonymous) },
                        text = stringResource(R.string.random_match_start),
                        variant = MeenButtonVariant.Gold,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = "Start searching",
                    )
                    if (state is RandomMatchState.Error) {
                        Spacer(Modifier.height(MeenSpacing.s2))
                        // An explicit cast is needed here because the delegated state cannot be
                        // smart-cast, even inside the Error check.
                        Text(
                            text = (state as RandomMatchState.Error).message,
                            style = MeenType.bodySm.copy(color = MaterialTheme.colorScheme.error),
                        )
                    }
                }
                is RandomMatchState.Searching -> {
                    MeenButton(
                        onClick = { viewModel.cancel() },
                        text = stringResource(R.string.random_match_cancel),
                        variant = MeenButtonVariant.Ghost,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = "Cancel search",
                    )
                }
                is RandomMatchState.Timeout -> {
                    Text(
                        text = stringResource(R.string.random_match_timeout),
                        style = MeenType.bodyMd.copy(color = MeenColors.fg1),
                    )
                    Spacer(Modifier.height(MeenSpacing.s3))
                    // A retry after Timeout uses the current anonymous value, which the user may
                    // have changed while the switch was enabled.
                    MeenButton(
                        onClick = { viewModel.startSearch(anonymous) },
                        text = stringResource(R.string.random_match_again),
                        variant = MeenButtonVariant.Gold,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = "Search again",
                    )
                }
                is RandomMatchState.Matched -> {
                    // The click does nothing because the LaunchedEffect above navigates
                    // automatically after the delay. This button only marks the Matched state.
                    MeenButton(
                        onClick = {},
                        text = stringResource(R.string.matched_cta),
                        variant = MeenButtonVariant.Gold,
                        modifier = Modifier.fillMaxWidth(),
                        contentDescription = "Open the chat",
                    )
                }
            }
            Spacer(Modifier.height(MeenSpacing.s2))
        }
    }
}
