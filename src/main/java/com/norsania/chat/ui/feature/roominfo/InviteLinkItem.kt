/*
 * Builds an invite card for a room code inside a lazy list. The code is turned into a link once,
 * shown under a label, and offered to two actions. One writes the link to the clipboard passed in.
 * The other sends it as plain text through the system share chooser, started from the given
 * context.
 */
package com.norsania.chat.ui.feature.roominfo

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.norsania.chat.AppUrls
import com.norsania.chat.R
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

@Composable
fun LazyItemScope.InviteLinkItem(code: String, clipboard: ClipboardManager, context: Context) {
    // Computed once per composition and reused by the displayed text, the copy action and the
    // share intent, so all three carry the same link.
    val inviteLinkText = AppUrls.inviteUrl(code)
    InfoCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MeenSpacing.S4),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the label and link the remaining width, keeping both icon buttons at
            // the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = stringResource(R.string.invite_link_label), style = MeenType.labelXs.copy(color = MeenColors.purple400))
                Spacer(Modifier.height(MeenSpacing.S1))
                Text(text = inviteLinkText, style = MeenType.bodySm.copy(color = MeenColors.fg2))
            }
            // Replaces whatever the clipboard held with the link as plain annotated text; nothing
            // here confirms the copy.
            IconButton(onClick = { clipboard.setText(AnnotatedString(inviteLinkText)) }) {
                Icon(painter = painterResource(MeenIcons.Copy), contentDescription = "Copy invite link", tint = MeenColors.fg2)
            }
            // Wraps the send intent in a chooser with a null title, so the user picks the target
            // app each time.
            IconButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, inviteLinkText)
                }
                context.startActivity(Intent.createChooser(send, null))
            }) {
                Icon(painter = painterResource(MeenIcons.Forward), contentDescription = "Share invite link", tint = MeenColors.fg2)
            }
        }
    }
}
