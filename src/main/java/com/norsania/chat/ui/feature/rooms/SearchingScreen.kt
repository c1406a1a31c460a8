/*
 * Shows the wait while a random match is sought, driven entirely by the StateFlow exposed by
 * RandomMatchViewModel. On first entry it starts a search if the view model is idle. When the
 * state becomes Matched it pauses briefly, hands the room id to onMatched and then resets the view
 * model. The layout stacks a radial glow behind a centred column holding the ripple, the texts and
 * the identity pill, with state-dependent actions at the bottom. Every Cancel path calls
 * viewModel.cancel() before onCancel, so the view model hears of the cancel before the caller
 * leaves.
 */
package com.norsania.chat.ui.feature.rooms

import android.provider.Settings
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenRipplesInk
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenGold
import kotlinx.coroutines.delay

/**
 * Searching screen.
 * Ripple, headline + sub, anonymous identity pill, and a Cancel button.
 * On Matched -> hand the matched room to onMatched. On Timeout or Error -> offer retry/cancel.
 */
@Composable
fun SearchingScreen(
    onCancel: () -> Unit,
    onMatched: (String) -> Unit,
    viewModel: RandomMatchViewModel = hiltViewModel(),
) {
    // Collecting here recomposes the screen on each state change, and both the bottom `when` and
    // the second LaunchedEffect key off this value.
    val state by viewModel.state.collectAsState()
    val ctx = LocalContext.current
    // Read once, because `remember` has no keys, so a change to the system animator scale while
    // the screen is open is ignored. A scale of exactly 0 means animations are turned off. A
    // missing setting defaults to 1, which leaves motion on.
    val reducedMotion = remember {
        Settings.Global.getFloat(ctx.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
    }

    // Keyed on Unit, so this runs only on first composition. The Idle check keeps a revisit from
    // restarting a search that is already running or has finished.
    LaunchedEffect(Unit) {
        if (state is RandomMatchState.Idle) viewModel.startSearch(true)
    }
    // Restarts on every state change. If the state leaves Matched during the delay, the coroutine
    // is cancelled and onMatched is never called for that room.
    LaunchedEffect(state) {
        val s = state
        if (s is RandomMatchState.Matched) {
            delay(450)
            onMatched(s.roomId)
            // Reset comes after onMatched so the callback receives the room id first. Clearing
            // Matched then stops a later entry from seeing a stale match.
            viewModel.reset()
        }
    }

    // Children draw in order, so the Canvas glow sits beneath the Column content.
    Box(modifier = Modifier.fillMaxSize().background(MeenColors.surface0), contentAlignment = Alignment.TopStart) {
        // Radial glow behind the ripple.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The gradient and the circle share one centre and radius, so the fade reaches
            // transparent exactly at the circle edge. For example, on a 1080×2000 px canvas the
            // centre is (540, 840) and the radius is 648.
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color(0xFF1A1230).copy(alpha = 0.85f), Color.Transparent),
                    center = Offset(size.width / 2f, size.height * 0.42f),
                    radius = size.width * 0.6f,
                ),
                radius = size.width * 0.6f,
                center = Offset(size.width / 2f, size.height * 0.42f),
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = MeenSpacing.s5),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This spacer and the one before the actions split the spare height equally, which
            // keeps the ripple-to-pill block vertically centred.
            Spacer(Modifier.weight(1f))
            // The fixed 280 dp box gives the ripple a bounded area to fill, whatever the screen
            // height.
            Box(modifier = Modifier.fillMaxWidth().height(280.dp), contentAlignment = Alignment.Center) {
                MeenRipplesInk(modifier = Modifier.fillMaxSize(), reducedMotion = reducedMotion)
            }
            Spacer(Modifier.height(MeenSpacing.s6))
            Text(
                text = stringResource(R.string.searching_title),
                style = MeenType.titleLg.copy(color = MeenColors.fg1, fontSize = 22.sp, fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(MeenSpacing.s2))
            Text(
                text = stringResource(R.string.searching_sub),
                style = MeenType.bodyMd.copy(color = MeenColors.fg2, fontSize = 14.5.sp),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(MeenSpacing.s4))

            // Your anonymous identity pill.
            Row(
                modifier = Modifier
                    .clip(MeenRadii.full)
                    .border(1.dp, meenGold.copy(alpha = 0.85f), MeenRadii.full)
                    .background(meenGold.copy(alpha = 0.08f))
                    .padding(horizontal = 14.dp, vertical = MeenSpacing.s2),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
            ) {
                MeenIcon(MeenIcons.person, null, Modifier.size(14.dp), tint = meenGold)
                Text(
                    text = stringResource(R.string.searching_anon_pill),
                    style = MeenType.labelLg.copy(color = meenGold, fontSize = 13.sp),
                )
            }

            Spacer(Modifier.weight(1f))

            // Timeout and Error each show a message, a retry and a cancel. Every other state,
            // including Matched during its delay, shows only Cancel.
            when (val s = state) {
                is RandomMatchState.Timeout -> {
                    Text(stringResource(R.string.searching_no_one), style = MeenType.bodyMd.copy(color = MeenColors.fg1), textAlign = TextAlign.Center)
                    Spacer(Modifier.height(MeenSpacing.s3))
                    // Retry uses the same startSearch(true) call as the initial entry.
                    MeenButton(
                        text = stringResource(R.string.try_again),
                        onClick = { viewModel.startSearch(true) },
                        modifier = Modifier.fillMaxWidth(),
                        variant = MeenButtonVariant.Gold,
                        contentDescription = "Search again",
                    )
                    Spacer(Modifier.height(MeenSpacing.s2))
                    // Cancels in the view model first, then lets the caller navigate away.
                    MeenButton(
                        text = stringResource(R.string.cancel),
                        onClick = { viewModel.cancel(); onCancel() },
                        modifier = Modifier.fillMaxWidth(),
                        variant = MeenButtonVariant.Ghost,
                        contentDescription = "Cancel",
                    )
                }
                is RandomMatchState.Error -> {
                    // The text comes from the state itself rather than from a string resource.
                    Text(s.message, style = MeenType.bodySm.copy(color = MeenColors.fg2), textAlign = TextAlign.Center)
                    Spacer(Modifier.height(MeenSpacing.s3))
                    MeenButton(
                        text = stringResource(R.string.try_again),
                        onClick = { viewModel.startSearch(true) },
                        modifier = Modifier.fillMaxWidth(),
                        variant = MeenButtonVariant.Gold,
                        contentDescription = "Search again",
                    )
                    Spacer(Modifier.height(MeenSpacing.s2))
                    MeenButton(
                        text = stringResource(R.string.cancel),
                        onClick = { viewModel.cancel(); onCancel() },
                        modifier = Modifier.fillMaxWidth(),
                        variant = MeenButtonVariant.Ghost,
                        contentDescription = "Cancel",
                    )
                }
                else -> {
                    // This is the only action while searching, and it is labelled "Cancel search"
                    // for accessibility, unlike the plain "Cancel" in the other branches.
                    MeenButton(
                        text = stringResource(R.string.cancel),
                        onClick = { viewModel.cancel(); onCancel() },
                        modifier = Modifier.fillMaxWidth(),
                        variant = MeenButtonVariant.Ghost,
                        contentDescription = "Cancel search",
                    )
                }
            }
            // Keeps the last button off the bottom edge, on top of the system bar padding.
            Spacer(Modifier.height(MeenSpacing.s4))
        }
    }
}
