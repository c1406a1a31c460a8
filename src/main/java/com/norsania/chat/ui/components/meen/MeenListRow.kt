/*
 * A row at least tapMin tall, padded s4 horizontally and s3 vertically, with s3 gaps between slots
 * and everything centered vertically.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.norsania.chat.ui.theme.MeenSpacing

/**
 * List row: optional leading slot, the content taking the remaining width, optional trailing
 * slot; clickable when [onClick] is set.
 */
@Composable
fun MeenListRow(
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // clickable comes before padding, so the whole padded row is the touch target. heightIn keeps
    // short content from shrinking the row below tapMin.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = MeenSpacing.tapMin)
            .let { if (onClick != null) it.clickable(role = Role.Button, onClick = onClick) else it }
            .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s3),
        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Null slots add no child, and spacedBy spaces only children that exist, so a row with no
        // leading slot starts its content at the padding.
        leading?.invoke()
        // weight(1f) gives the content all width left after leading and trailing are measured.
        // This pushes trailing to the end edge even when the content is short.
        Box(Modifier.weight(1f)) { content() }
        trailing?.invoke()
    }
}
