/*
 * MatchedScreen draws a full-screen reveal with a backdrop, a gold glow, the logo, three texts and
 * a gold button, all driven by one reveal flag. A LaunchedEffect sets `revealed` after a short
 * delay, and animateFloatAsState turns that into dissolveT, which runs from 0 to 1 over 900ms.
 * dissolveT sets the alpha of the glow, logo, texts and button, and it removes the logo's extra
 * scale. Two infinite animations, glowPulse and logoBreath, run on their own and keep the glow
 * radius and the logo size moving. The only action leaving the screen is the button, which hands
 * the given roomId to onOpenChat unchanged.
 */
package com.norsania.chat.ui.feature.rooms

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.theme.MeenGold
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

import kotlinx.coroutines.delay

/**
 * MatchedScreen — "match dissolves into meeting".
 *
 * Motion:
 *  - gold dissolve: eased radial fill of the canvas + scale 1.06 → 1.0 settle
 *  - gold radial glow behind the logo: pulses on a 2.4s cycle
 *  - the dissolve fades in over 900ms, together with the texts and the CTA
 */
@Composable
fun MatchedScreen(
    roomId: String,
    onOpenChat: (chatRoomId: String) -> Unit,
) {
    // The flag starts false, so dissolveT begins at 0 and everything it gates starts transparent.
    // Because it is remembered, it stays true across recompositions and the dissolve plays once.
    var revealed by remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once when the screen enters composition. The 60ms wait keeps the
    // first frames at dissolveT 0 before the 900ms tween begins.
    LaunchedEffect(Unit) {
        delay(60)
        revealed = true
    }

    // Continuous gold-radial pulse so the screen breathes while it waits.
    val infinite = rememberInfiniteTransition(label = "matched")
    // glowPulse moves between 0.85 and 1.05, taking 2.4s each way. It only multiplies the radius
    // of the gold circle.
    val glowPulse by infinite.animateFloat(
        initialValue = 0.85f, targetValue = 1.05f,
        animationSpec = infiniteRepeatable(tween(2400), RepeatMode.Reverse),
        label = "pulse",
    )
    // logoBreath uses a 3.2s cycle, which differs from the glow's 2.4s. So the logo and the glow
    // peak at shifting moments rather than together.
    val logoBreath by infinite.animateFloat(
        initialValue = 0.96f, targetValue = 1.04f,
        animationSpec = infiniteRepeatable(tween(3200), RepeatMode.Reverse),
        label = "breathe",
    )
    // tween uses its default easing here, so dissolveT starts fast and slows near 1. This one
    // value feeds the glow alpha, the logo alpha and scale, and every Modifier.alpha below.
    val dissolveT by animateFloatAsState(
        targetValue = if (revealed) 1f else 0f,
        animationSpec = tween(900),
        label = "dissolveAlpha",
    )

    // Surface0 fills the whole screen beneath the canvas, so the areas outside both circles show
    // this color.
    Box(Modifier.fillMaxSize().background(MeenColors.Surface0)) {
        Canvas(Modifier.fillMaxSize()) {
            // This circle ignores dissolveT and is visible from the first frame. The gradient and
            // the circle share one center and radius, so the color reaches transparent exactly at
            // the circle's edge. On a 1000×2000 canvas, the center is (500, 800) and the radius is
            // 700.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(Color(0xFF221634).copy(alpha = 0.95f), Color.Transparent),
                    center = Offset(size.width / 2f, size.height * 0.4f),
                    radius = size.width * 0.7f,
                ),
                radius = size.width * 0.7f,
                center = Offset(size.width / 2f, size.height * 0.4f),
            )
            // The alpha is multiplied by dissolveT, so this gold glow fades in with the content.
            // Its radius breathes with glowPulse: on a 1000px width it swings between about 357
            // and 441px.
            drawCircle(
                brush = Brush.radialGradient(
                    colors = listOf(MeenGold.copy(alpha = 0.18f * dissolveT), Color.Transparent),
                    center = Offset(size.width / 2f, size.height * 0.4f),
                    radius = size.width * 0.42f * glowPulse,
                ),
                radius = size.width * 0.42f * glowPulse,
                center = Offset(size.width / 2f, size.height * 0.4f),
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = MeenSpacing.S5),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // This fixed gap keeps the content block at least S10 below the status-bar inset, even
            // when the weighted spacers shrink to zero.
            Spacer(Modifier.height(MeenSpacing.S10))
            // This spacer and the weighted one before the button split the leftover height
            // equally. That centers the logo and texts between this gap and the button.
            Spacer(Modifier.weight(1f))

            // A null contentDescription marks the logo as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(R.drawable.meen_logo_circle),
                contentDescription = null,
                modifier = Modifier
                    .size(120.dp)
                    .clip(CircleShape)
                    .graphicsLayer {
                        // Dissolve: logo fades in from transparent and settles from 1.06 scale to 1.0
                        alpha = dissolveT
                        // At dissolveT 0 the logo is 1.06 × logoBreath, and at 1 it is logoBreath
                        // alone (0.96–1.04). At dissolveT 0.5 it is 1.03 × logoBreath. Scaling in
                        // the layer leaves the 120dp layout slot unchanged, so the texts below
                        // never shift.
                        val scale = logoBreath * (1.06f - dissolveT * 0.06f)
                        scaleX = scale
                        scaleY = scale
                    },
            )

            Spacer(Modifier.height(MeenSpacing.S5))

            // The shadow keeps its default zero offset, so the 24px blur spreads evenly around the
            // glyphs as a glow rather than a drop shadow.
            Text(
                text = stringResource(R.string.matched_title),
                style = MeenType.TitleLg.copy(
                    color = MeenGold,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    shadow = Shadow(
                        color = MeenGold.copy(alpha = 0.55f),
                        blurRadius = 24f,
                    ),
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.alpha(dissolveT),
            )
            Spacer(Modifier.height(MeenSpacing.S2))
            // Both strings are read here because stringResource is composable and cannot be called
            // inside the buildAnnotatedString lambda.
            val anonLabel = stringResource(R.string.anon_label)
            val matchedPrefix = stringResource(R.string.matched_with_prefix)
            // The prefix takes BodyMd in Fg1, and only the appended label is gold and bold. No
            // space is inserted between them, so any separator has to be part of the prefix
            // resource.
            Text(
                text = buildAnnotatedString {
                    append(matchedPrefix)
                    withStyle(
                        SpanStyle(color = MeenGold, fontWeight = FontWeight.Bold),
                    ) { append(anonLabel) }
                },
                style = MeenType.BodyMd.copy(color = MeenColors.Fg1, fontSize = 15.sp),
                textAlign = TextAlign.Center,
                modifier = Modifier.alpha(dissolveT),
            )
            Spacer(Modifier.height(MeenSpacing.S2))
            // The text color already has alpha 0.7, and Modifier.alpha multiplies it again. At
            // dissolveT 0.5, the text shows at about 0.35 opacity.
            Text(
                text = stringResource(R.string.matched_disclaimer),
                style = MeenType.BodySm.copy(color = MeenColors.Fg2.copy(alpha = 0.7f), fontSize = 13.sp),
                textAlign = TextAlign.Center,
                modifier = Modifier.alpha(dissolveT),
            )

            // This spacer pushes the button to the bottom, below the centered content.
            Spacer(Modifier.weight(1f))

            // The button passes the screen's roomId parameter straight through as chatRoomId. Its
            // fade follows the same dissolveT as the texts.
            MeenButton(
                text = stringResource(R.string.matched_cta),
                onClick = { onOpenChat(roomId) },
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(dissolveT),
                variant = MeenButtonVariant.Gold,
                contentDescription = "Open the chat",
            )

            // This bottom gap sits inside the system-bars padding, so it adds space above the
            // navigation inset.
            Spacer(Modifier.height(MeenSpacing.S4))
        }
    }
}
