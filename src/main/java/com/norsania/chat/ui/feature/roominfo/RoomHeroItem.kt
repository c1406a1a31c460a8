/*
 * Draws one lazy-list item: a round logo tile centered above the room's title and member count. It
 * takes the State<Room?> itself rather than a Room, so the value is read inside this item's
 * composition and the caller does not have to read it.
 */
package com.norsania.chat.ui.feature.roominfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.norsania.chat.R
import com.norsania.chat.domain.model.Room
import com.norsania.chat.ui.components.MeenMiniLogo
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/** Room hero: mini-logo tile, room name, member count. */
@Composable
fun LazyItemScope.RoomHeroItem(roomState: State<Room?>) {
        // fillMaxWidth lets CenterHorizontally center each child across the whole list width, and
        // the vertical S6 padding spaces the block from neighboring items.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = MeenSpacing.S6),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // clip comes after size, so the Full shape is applied to the 80dp square.
            Box(
                modifier = Modifier
                    .size(80.dp)
                    .clip(MeenRadii.Full),
                contentAlignment = Alignment.TopStart,
            ) {
                // The logo fills the 80dp box, so the clip shape also bounds the logo.
                MeenMiniLogo(modifier = Modifier.fillMaxSize())
            }

            Spacer(Modifier.height(MeenSpacing.S4))

            // Reading the value here, during composition, makes this item recompose whenever the
            // room changes. While the room is null, the title shows an empty string and the count
            // shows 0.
            val room = roomState.value
            // textAlign Center matters only once a long title wraps; a single line is already
            // centered by the column.
            Text(
                text = room?.title ?: "",
                style = MeenType.TitleLg.copy(color = MeenColors.Fg1),
                textAlign = TextAlign.Center,
            )
            // S1 keeps the count close under the title, tighter than the S4 gap above.
            Spacer(Modifier.height(MeenSpacing.S1))
            // The member count is the format argument of members_count. It falls back to 0 when
            // there is no room yet, so the line never renders without a number.
            Text(
                text = stringResource(R.string.members_count, room?.memberCount ?: 0),
                style = MeenType.BodySm.copy(color = MeenColors.Fg3),
            )
        }
    
}
