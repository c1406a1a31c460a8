/*
 * Shows a destructive delete-room button whose click clears the caller-owned confirmation flag,
 * then hands the room id and completion callback to the view model.
 */
package com.norsania.chat.ui.feature.roominfo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant

@Composable
fun DeleteRoomButton(
    viewModel: RoomInfoViewModel,
    roomId: String,
    onLeftOrDeleted: () -> Unit,
    showDeleteConfirm: MutableState<Boolean>,
) {
    // The flag is cleared before deleteRoom is called, so the confirmation closes as soon as the
    // button is tapped.
    MeenButton(
        text = stringResource(R.string.delete_room_action),
        onClick = {
            showDeleteConfirm.value = false
            viewModel.deleteRoom(roomId, onLeftOrDeleted)
        },
        variant = MeenButtonVariant.Destructive,
        contentDescription = "Delete room",
    )
}
