/*
 * Draws the round logo drawable at whatever size the caller's modifier gives. Crop fills that box
 * and trims the image when the aspect ratios differ. The null description keeps screen readers
 * from announcing it.
 */
package com.norsania.chat.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.norsania.chat.R

/** Static, decorative logo tile (the round logo image) for small places; size it with [modifier]. */
@Composable
fun MeenMiniLogo(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.meen_logo_circle),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop,
    )
}
