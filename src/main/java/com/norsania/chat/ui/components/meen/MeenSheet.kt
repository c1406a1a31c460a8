/*
 * Wraps Material's ModalBottomSheet in Meen colors. The container is surface2, fg1 is the default
 * color for text and icons inside, and the scrim is Meen's. The content runs in ColumnScope, so
 * children stack vertically.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norsania.chat.ui.theme.MeenColors

/**
 * Bottom sheet on `surface2` over the Meen scrim; [onDismiss] runs on a swipe down or a tap on
 * the scrim.
 */
@Composable
fun MeenSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        containerColor = MeenColors.surface2,
        contentColor = MeenColors.fg1,
        scrimColor = MeenColors.scrim,
        content = content,
    )
}
