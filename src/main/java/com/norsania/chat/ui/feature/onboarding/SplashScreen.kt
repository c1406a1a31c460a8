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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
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
    val phase by viewModel.phase.collectAsState()
    val updateInfo by viewModel.updateInfo.collectAsState()
    val context = LocalContext.current
    var updateError by remember { mutableStateOf<String?>(null) }
    // Each downloaded and verified file goes to the system installer.
    LaunchedEffect(Unit) { viewModel.installFile.collect(InstallCollector(context)) }
    LaunchedEffect(Unit) { viewModel.updateError.collect { updateError = it } }
    LaunchedEffect(phase, updateInfo) {
        if (phase == SplashPhase.Ready && updateInfo == null) onFinished()
    }

    MeenBackdrop(Modifier.fillMaxSize()) {
        if (phase == SplashPhase.Onboarding) {
            Onboarding(viewModel)
        } else {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                MeenLogo()
                Text(stringResource(R.string.brand_typing), color = MaterialTheme.colorScheme.onBackground)
            }
        }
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
                updateError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                MeenButton(
                    stringResource(R.string.update_now),
                    onClick = { updateError = null; viewModel.downloadAndInstall(context.cacheDir, info.downloadUrl) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !downloading,
                )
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
    var page by rememberSaveable { mutableIntStateOf(0) }
    var name by rememberSaveable { mutableStateOf("") }
    var showPolicy by remember { mutableStateOf(false) }
    val textColor = MaterialTheme.colorScheme.onBackground

    Column(
        Modifier.fillMaxSize().systemBarsPadding().imePadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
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
            val ids = PAGES[page]
            Text(stringResource(ids[0]), style = MaterialTheme.typography.headlineMedium, color = textColor)
            if (page == 0) {
                val highlight = stringResource(R.string.ob_s0_body_highlight)
                Text(
                    buildAnnotatedString {
                        append(stringResource(R.string.ob_s0_body_prefix))
                        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)) { append(highlight) }
                        append(stringResource(R.string.ob_s0_body_suffix))
                    },
                    color = textColor,
                )
            } else {
                Text(stringResource(ids[1]), color = textColor)
                ids.drop(2).forEach { Text("•  " + stringResource(it), color = textColor) }
            }
        } else {
            Text(stringResource(R.string.ob_name_title), style = MaterialTheme.typography.headlineMedium, color = textColor)
            Text(stringResource(R.string.ob_name_sub), color = textColor)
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
            if (page > 0) {
                MeenButton(stringResource(R.string.ob_back), onClick = { page-- }, variant = MeenButtonVariant.Ghost)
            } else {
                Spacer(Modifier)
            }
            if (page < PAGES.size) {
                MeenButton(stringResource(R.string.ob_next), onClick = { page++ })
            } else {
                MeenButton(
                    stringResource(R.string.onboard_get_started),
                    onClick = { if (PolicyStore.isAccepted(context)) viewModel.completeOnboarding(name) else showPolicy = true },
                    enabled = !signingIn,
                )
            }
        }
    }
    if (showPolicy) {
        SplashCard(R.string.policy_title, stringResource(R.string.policy_body)) {
            Text(
                stringResource(R.string.policy_privacy_link),
                color = MaterialTheme.colorScheme.primary,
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
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.6f)).pointerInput(Unit) {}, Alignment.Center) {
        Column(
            Modifier.padding(24.dp)
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(24.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(title), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
            Text(body, color = MaterialTheme.colorScheme.onSurface)
            actions()
        }
    }
}
