/*
 * Drives the first screen from SplashViewModel's flows: phase picks between the onboarding pages
 * and a centered logo, and a non-null updateInfo lays the update card over either. Onboarding
 * keeps its page, name and policy-card state locally. It reaches the view model only through
 * completeOnboarding, once PolicyStore shows the policy as accepted. Install files, update errors
 * and the Ready phase arrive as flows, which LaunchedEffect blocks hand to the installer, to an
 * error line and to the onFinished call. SplashCard is the single modal shell for both the update
 * offer and the policy text.
 */
package com.norsania.chat.ui.feature.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.AppUrls
import com.norsania.chat.HandleWords
import com.norsania.chat.R
import com.norsania.chat.data.local.PolicyStore
import com.norsania.chat.ui.components.MeenBackdrop
import com.norsania.chat.ui.components.MeenLogo
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.theme.MeenCardShape
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

// Title, body and rows of each intro page; the first page's body is built from three parts.
private val PAGES = listOf(
    listOf(R.string.ob_s0_title),
    listOf(R.string.ob_s1_title, R.string.ob_s1_body, R.string.ob_s1_row_normal, R.string.ob_s1_row_chaos),
    listOf(R.string.ob_s2_title, R.string.ob_s2_body, R.string.ob_s2_row_anon, R.string.ob_s2_row_qr, R.string.ob_s2_row_share),
    listOf(R.string.ob_s3_title, R.string.ob_s3_body, R.string.ob_s3_row_hidden, R.string.ob_s3_row_nopii, R.string.ob_s3_row_delete),
)

/**
 * The first screen: the logo while the session is checked, onboarding for a new user, and the
 * update offer when the server has a newer version. Calls [onFinished] once signed in with no
 * offer open.
 */
@Composable
fun SplashScreen(
    onFinished: () -> Unit,
    viewModel: SplashViewModel = hiltViewModel(),
) {
    // Both values are read here and used again as effect keys, so a change to either recomposes
    // the screen and reruns the finish check.
    val phase by viewModel.phase.collectAsState()
    val updateInfo by viewModel.updateInfo.collectAsState()
    val context = LocalContext.current
    // Holds the last message from the updateError flow. It uses remember rather than
    // rememberSaveable, so it is lost on recreation, and each new update tap clears it so an old
    // error does not linger during a retry.
    var updateError by remember { mutableStateOf<String?>(null) }
    // Each downloaded and verified file goes to the system installer.
    LaunchedEffect(Unit) { viewModel.installFile.collect(InstallCollector(context)) }
    LaunchedEffect(Unit) { viewModel.updateError.collect { updateError = it } }
    // onFinished fires only when both conditions hold: the phase is Ready and no update is
    // offered. While an offer is still set, a signed-in user stays on this screen.
    LaunchedEffect(phase, updateInfo) {
        if (phase == SplashPhase.Ready && updateInfo == null) onFinished()
    }

    MeenBackdrop(Modifier.fillMaxSize()) {
        // Every phase other than Onboarding, Ready included, shows the same logo and brand line.
        if (phase == SplashPhase.Onboarding) {
            Onboarding(viewModel)
        } else {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                MeenLogo()
                Text(stringResource(R.string.brand_typing), color = MeenColors.fg1)
            }
        }
        // This is composed after the main content in the backdrop, so the update card draws over
        // the logo or the onboarding pages.
        updateInfo?.let { info ->
            val downloading by viewModel.isDownloading.collectAsState()
            val progress by viewModel.downloadProgress.collectAsState()
            SplashCard(R.string.update_title, stringResource(R.string.update_body)) {
                if (downloading) {
                    Text(stringResource(R.string.update_downloading))
                    // A negative progress means the size is unknown.
                    if (progress < 0f) LinearProgressIndicator(Modifier.fillMaxWidth())
                    else LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                }
                updateError?.let { Text(it, color = MeenColors.danger) }
                // Clears the shown error first, then starts downloading info.downloadUrl into the
                // app cache directory; the button is disabled while downloading, so a second
                // download cannot be started from here.
                MeenButton(
                    stringResource(R.string.update_now),
                    onClick = { updateError = null; viewModel.downloadAndInstall(context.cacheDir, info.downloadUrl) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !downloading,
                )
                // A forced update gets no later button, so this card offers no way to dismiss it.
                if (!info.forceUpdate) {
                    MeenButton(
                        stringResource(R.string.update_later),
                        onClick = DismissUpdateAction(viewModel),
                        modifier = Modifier.fillMaxWidth(),
                        variant = MeenButtonVariant.Ghost,
                    )
                }
            }
        }
    }
}

/** The intro pages, then the name; the content policy is accepted once before signing in. */
@Composable
private fun Onboarding(viewModel: SplashViewModel) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val signingIn by viewModel.signingIn.collectAsState()
    // page runs from 0 to PAGES.size: 0 to 3 index the intro entries and 4 is the name step. page
    // and name survive recreation through rememberSaveable, but showPolicy does not.
    var page by rememberSaveable { mutableIntStateOf(0) }
    var name by rememberSaveable { mutableStateOf("") }
    var showPolicy by remember { mutableStateOf(false) }
    val textColor = MeenColors.fg1

    Column(
        Modifier.fillMaxSize().systemBarsPadding().imePadding().padding(MeenSpacing.s6),
        verticalArrangement = Arrangement.spacedBy(MeenSpacing.s4),
    ) {
        // Skip sets page to PAGES.size, which lands on the name step and also hides this button.
        if (page < PAGES.size) {
            MeenButton(
                stringResource(R.string.ob_skip),
                onClick = { page = PAGES.size },
                modifier = Modifier.align(Alignment.End),
                variant = MeenButtonVariant.Ghost,
            )
        }
        Spacer(Modifier.weight(1f))
        if (page < PAGES.size) {
            // Page 0's entry holds only its title id, so ids[1] would be out of range there; that
            // page takes the prefix, highlight and suffix branch below instead.
            val ids = PAGES[page]
            Text(stringResource(ids[0]), style = MeenType.titleLg, color = textColor)
            if (page == 0) {
                val highlight = stringResource(R.string.ob_s0_body_highlight)
                Text(
                    buildAnnotatedString {
                        append(stringResource(R.string.ob_s0_body_prefix))
                        withStyle(SpanStyle(color = MeenColors.purple500, fontWeight = FontWeight.Bold)) { append(highlight) }
                        append(stringResource(R.string.ob_s0_body_suffix))
                    },
                    color = textColor,
                )
            } else {
                Text(stringResource(ids[1]), color = textColor)
                // drop(2) leaves only the bullet rows: two on page 1 and three each on pages 2 and
                // 3.
                ids.drop(2).forEach { Text("•  " + stringResource(it), color = textColor) }
            }
        } else {
            Text(stringResource(R.string.ob_name_title), style = MeenType.titleLg, color = textColor)
            Text(stringResource(R.string.ob_name_sub), color = textColor)
            // Typing writes straight into the saved name; the shuffle button below overwrites it
            // with a random entry of HandleWords.WORDS.
            MeenTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.name_placeholder),
            )
            // An empty name is left for the server to fill.
            MeenButton(
                stringResource(R.string.ob_name_shuffle_hint),
                onClick = { name = HandleWords.WORDS.random() },
                variant = MeenButtonVariant.Ghost,
            )
            Text(stringResource(R.string.ob_anon_always_title), fontWeight = FontWeight.Bold, color = textColor)
            Text(stringResource(R.string.ob_anon_always_sub), color = textColor)
        }
        Spacer(Modifier.weight(1f))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Back shows from page 1 on, the name step included. On page 0 an empty Spacer holds
            // the start slot, so SpaceBetween still pushes the forward button to the end.
            if (page > 0) {
                MeenButton(stringResource(R.string.ob_back), onClick = { page-- }, variant = MeenButtonVariant.Ghost)
            } else {
                Spacer(Modifier)
            }
            if (page < PAGES.size) {
                // Next only increments, so from page 3 it moves to 4, the name step.
                MeenButton(stringResource(R.string.ob_next), onClick = { page++ })
            } else {
                // If the policy was already accepted, get started signs in at once; otherwise it
                // opens the policy card and signing in waits for agree. The button stays disabled
                // while signingIn is true.
                MeenButton(
                    stringResource(R.string.onboard_get_started),
                    onClick = { if (PolicyStore.isAccepted(context)) viewModel.completeOnboarding(name) else showPolicy = true },
                    enabled = !signingIn,
                )
            }
        }
    }
    // The policy card is composed after the column, so it covers the name step. Agree stores
    // acceptance before calling completeOnboarding, so later taps skip the card; decline only
    // closes it and keeps the typed name.
    if (showPolicy) {
        SplashCard(R.string.policy_title, stringResource(R.string.policy_body)) {
            Text(
                stringResource(R.string.policy_privacy_link),
                color = MeenColors.purple500,
                modifier = Modifier.clickable { uriHandler.openUri(AppUrls.PRIVACY_URL) },
            )
            MeenButton(
                stringResource(R.string.policy_agree),
                onClick = {
                    showPolicy = false
                    PolicyStore.setAccepted(context)
                    viewModel.completeOnboarding(name)
                },
                modifier = Modifier.fillMaxWidth(),
            )
            MeenButton(
                stringResource(R.string.policy_decline),
                onClick = { showPolicy = false },
                modifier = Modifier.fillMaxWidth(),
                variant = MeenButtonVariant.Ghost,
            )
        }
    }
}

/** A card over a dimmed screen, for the update offer and the content policy. */
@Composable
private fun SplashCard(title: Int, body: String, actions: @Composable ColumnScope.() -> Unit) {
    // The empty pointerInput makes the dim layer a touch target, so taps outside the card do not
    // reach the screen underneath.
    Box(Modifier.fillMaxSize().background(MeenColors.scrim).pointerInput(Unit) {}, Alignment.Center) {
        // The outer padding keeps the card off the screen edges, the background paints the card
        // shape, and the inner padding insets the content from that shape.
        Column(
            Modifier.padding(MeenSpacing.s6)
                .background(MeenColors.surface0, MeenCardShape)
                .padding(MeenSpacing.s6),
            verticalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
        ) {
            Text(stringResource(title), style = MeenType.titleMd, color = MeenColors.fg1)
            Text(body, color = MeenColors.fg1)
            // actions run in this ColumnScope, so the caller's buttons stack under the body with
            // the same s3 spacing.
            actions()
        }
    }
}
