/*
 * Renders one chat message as a row: an optional seeded avatar for received messages, then a
 * column holding the sender label, the styled bubble and the timestamp under it. The isSent flag
 * picks the side, the alignment and the bubble variant. The anonymous flag swaps the sender name
 * for a fixed label with a mask icon.
 */
package com.norsania.chat.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norsania.chat.ui.components.meen.MeenBubble
import com.norsania.chat.ui.components.meen.MeenBubbleVariant
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras

@Composable
fun MessageBubble(
    text: String,
    isSent: Boolean,
    timestamp: String = "",
    senderName: String? = null,
    senderAvatarSeed: Long? = null,
    showAvatar: Boolean = true,
    /** عند التفعيل: اسم العرض يُعرض باسم مستعار واحد لكل المستخدمين. */
    anonymous: Boolean = false,
    modifier: Modifier = Modifier,
    // Other names the chat screen passes for timestamp, senderName and anonymous.
    time: String = timestamp,
    senderHandle: String? = senderName,
    isUnknownSender: Boolean = anonymous,
) {
    // These locals shadow the parameters so the body reads the alias values. Because each alias
    // defaults to its original, a caller may pass either name, and when both are given the alias
    // wins.
    val timestamp = time
    val senderName = senderHandle
    val anonymous = isUnknownSender
    // Absolute arrangement keeps sent messages on the physical right and received ones on the
    // left, even when the layout direction is right-to-left.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MeenSpacing.S3, vertical = MeenSpacing.S1),
        horizontalArrangement = if (isSent) Arrangement.Absolute.Right else Arrangement.Absolute.Left,
        verticalAlignment = Alignment.Top,
    ) {
        // The avatar and its 6dp spacer appear only for received messages that have a seed and
        // showAvatar set; with no seed nothing is drawn, so the column starts flush at the row's
        // padding.
        if (!isSent && showAvatar && senderAvatarSeed != null) {
            GaussianCloudAvatar(senderAvatarSeed, Modifier.size(28.dp), fontSize = MeenType.bodyMd.fontSize)
            Box(Modifier.size(6.dp))
        }
        Column(
            horizontalAlignment = if (isSent) AbsoluteAlignment.Right else AbsoluteAlignment.Left,
            verticalArrangement = Arrangement.Top,
        ) {
            if (!isSent) {
                // In anonymous mode the fixed label replaces senderName; otherwise a null or blank
                // name skips the whole label row.
                val aliasLabel = if (anonymous) "مجهول" else senderName
                if (!aliasLabel.isNullOrBlank()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(start = MeenSpacing.S1, top = 0.dp, end = 0.dp, bottom = 2.dp),
                    ) {
                        if (anonymous) {
                            MeenIcon(
                                icon = MeenIcons.mask,
                                contentDescription = null,
                                modifier = Modifier.size(13.dp),
                                tint = meenExtras.gold,
                            )
                        }
                        Text(
                            text = aliasLabel,
                            style = MeenType.labelXs.copy(
                                color = MeenColors.purple300,
                                fontSize = 12.sp,
                            ),
                        )
                    }
                }
            }
            MeenBubble(
                content = text,
                variant = when {
                    // Order matters: isSent is checked first, so an own message flagged anonymous
                    // still uses the Own variant.
                    isSent -> MeenBubbleVariant.Own
                    anonymous -> MeenBubbleVariant.Anon
                    else -> MeenBubbleVariant.Other
                },
            )
            // The timestamp line is emitted for every message, including when timestamp is left at
            // its empty default.
            Text(
                text = timestamp,
                modifier = Modifier.padding(start = MeenSpacing.S1, top = 2.dp, end = MeenSpacing.S1, bottom = 0.dp),
                style = MeenType.labelXs.copy(
                    color = MeenColors.fg3,
                    fontSize = 10.5.sp,
                ),
            )
        }
    }
}
