/*
 * Shows a room's details from two state streams held by a view model: the room and its member
 * list. When the screen first appears, and whenever roomId changes, it asks the view model to load
 * that room. It then draws a header, a join-code section with copy and invite options if the room
 * has a code, the members sorted by handle, and the leave and delete actions. Deleting goes
 * through a confirmation dialog, and the screen keeps that dialog's open flag as its own local
 * state. InfoCard gives each block the same rounded surface, and MemberRow draws one member.
 */
package com.norsania.chat.ui.feature.roominfo

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonSize
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenMono
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.R
import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.MemberRole
import com.norsania.chat.domain.model.RoomKind

/**
 * The caller handles all navigation: onBack for the arrow, onLeftOrDeleted after leaving or
 * deleting (onBack unless another is given), and onOpenMembers when the members label is tapped.
 * The view model comes from Hilt unless one is passed in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomInfoScreen(
    roomId: String,
    onBack: () -> Unit,
    onLeftOrDeleted: () -> Unit = onBack,
    onOpenMembers: () -> Unit,
    viewModel: RoomInfoViewModel = hiltViewModel()
) {
    // The effect is keyed on roomId, so init runs once per distinct id and not on every
    // recomposition. A new roomId cancels the running effect and starts it again for the new id.
    LaunchedEffect(roomId) { viewModel.init(roomId) }

    // room is null until loaded, and each room-dependent section below checks for that before
    // drawing.
    val room by viewModel.room.collectAsState()
    val members by viewModel.members.collectAsState()
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // The flag lives in plain remember, so it is kept across recompositions but not written to
    // saved instance state.
    val showDeleteConfirm = remember { mutableStateOf(false) }
    // Takes the handle of the first member whose role is OWNER. It is null when the list is empty
    // or has no owner, and the DM header then falls back to the room title.
    val ownerHandle = members.firstOrNull { it.role == MemberRole.OWNER }?.handle

    Column(
        Modifier.fillMaxSize().background(MeenColors.surface0),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopAppBar(
            title = { Text("room details", style = MeenType.h3) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Text("←", style = MeenType.dataMd.copy(color = MeenColors.fg1))
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.surface1),
        )

        // One lazy list holds every section. A conditional section appears only if its items are
        // emitted, so a missing room or join code just removes those rows.
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = MeenSpacing.s6),
        ) {
            /* ============ header ============ */
            item {
                Column(Modifier.padding(top = MeenSpacing.s4, bottom = MeenSpacing.s6)) {
                    // Until room arrives, the header shows a "…" placeholder. For a DM the title
                    // is the creator's (owner's) handle once members load, else the room title.
                    room?.let { r ->
                        Text(
                            text = if (r.kind == RoomKind.DIRECT) ownerHandle ?: r.title else r.title,
                            style = MeenType.h3.copy(color = MeenColors.fg1, letterSpacing = 1.sp),
                        )
                        Spacer(Modifier.height(MeenSpacing.s1))
                        // Suffix rules: a null expiry adds nothing, a past one reads " · ended", under
                        // 60 minutes left gives " · 45m", and 125 gives " · 2h 5m". Any member count
                        // other than 1, including 0, gets the plural.
                        Text(
                            text = "${r.memberCount} member${if (r.memberCount == 1) "" else "s"}" +
                                r.expiresAt?.let { (it - System.currentTimeMillis()) / 60_000 }?.let { mins ->
                                    if (mins < 0) " · ended"
                                    else " · " + if (mins < 60) "${mins}m"
                                                 else "${mins / 60}h ${mins % 60}m"
                                }.orEmpty(),
                            style = MeenType.uiMd.copy(color = MeenColors.fg2, fontStyle = FontStyle.Italic),
                        )
                    } ?: Text("…", style = MeenType.h3.copy(color = MeenColors.fg3))
                }
            }

            /* ============ join code (full) ============ */
            room?.joinCode?.let { code ->
                item {
                    // This block and the one at 157 both run only when room is loaded and its
                    // joinCode is non-null. With no code, the join card, invite item and hint are
                    // all absent.
                    Column(Modifier.padding(bottom = MeenSpacing.s4)) {
                        MeenMono(
                            text = "join code",
                            color = MeenColors.fg3,
                            style = MeenType.monoSm,
                            modifier = Modifier.padding(bottom = MeenSpacing.s2),
                        )
                        InfoCard(
                            content = {
                                Row(
                                    modifier = Modifier.padding(MeenSpacing.s3),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The code is drawn as given, with wide letter spacing and a
                                    // larger size than dataLg's default.
                                    Text(
                                        text = code,
                                        style = MeenType.dataLg.copy(
                                            color = MeenColors.accentSoft,
                                            letterSpacing = 4.sp, fontSize = 20.sp,
                                        ),
                                    )
                                    // The weighted spacer takes up the free width, so the copy
                                    // button sits at the right edge however long the code is.
                                    Spacer(Modifier.weight(1f))
                                    // This copy is silent. Only the hint text further down shows a
                                    // toast after copying.
                                    MeenButton(
                                        label = "copy",
                                        onClick = {
                                            clipboard.setText(androidx.compose.ui.text.AnnotatedString(code))
                                        },
                                        variant = MeenButtonVariant.Secondary, size = MeenButtonSize.Sm,
                                    )
                                }
                            },
                        )
                    }
                }
            }

            // The same code is checked again here so that the invite link and the hint become
            // separate lazy items placed after the card.
            room?.joinCode?.let { code ->
                item { InviteLinkItem(code, clipboard, context) }
                item {
                    // tapping the hint copies the code as well
                    Text(
                        text = "share this code for someone to join this room",
                        style = MeenType.uiSm,
                        color = MeenColors.fg3,
                        modifier = Modifier
                            .padding(bottom = MeenSpacing.s4)
                            .clickable {
                                // This replaces the clipboard contents with the plain code. The
                                // toast appears only on this path, not for the copy button.
                                clipboard.setText(androidx.compose.ui.text.AnnotatedString(code))
                                Toast.makeText(context, "code copied", Toast.LENGTH_SHORT).show()
                            },
                    )
                }
            }

            /* ============ members ============ */
            item {
                // Besides labelling the section, this label is the way into the members screen
                // through onOpenMembers.
                MeenMono(
                    text = "members",
                    color = MeenColors.fg3,
                    style = MeenType.monoSm,
                    modifier = Modifier.padding(top = MeenSpacing.s4, bottom = MeenSpacing.s2).clickable(onClick = onOpenMembers),
                )
            }
            // The list is re-sorted by handle on each recomposition. The header's count comes from
            // room.memberCount, not from this list.
            val orderedMembers = members.sortedBy { it.handle }
            // Each member's uid is its item key, so every uid must be distinct, because LazyColumn
            // throws on duplicate keys. The keys also keep a row's state with its member when
            // sorting moves it.
            items(orderedMembers, key = { it.uid }) { m ->
                InfoCard(
                    content = {
                        MemberRow(
                            member = m,
                        )
                    },
                )
            }

            /* ============ actions ============ */
            item {
                // spacedBy puts an s2 gap between the buttons. When delete is hidden, leave stands
                // alone with no gap.
                Column(Modifier.padding(top = MeenSpacing.s8, bottom = MeenSpacing.s12), verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2)) {
                    // Leave passes onLeftOrDeleted to the view model along with roomId. Navigation
                    // after leaving is therefore started by the view model, not by this click
                    // handler.
                    MeenButton(
                        label = "leave room",
                        onClick = { viewModel.leaveRoom(roomId, onLeftOrDeleted) },
                        variant = MeenButtonVariant.Secondary,
                        size = MeenButtonSize.Md,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // The delete action shows only when isOwner is true, so it stays hidden
                    // while room is still null. Leave is always offered, even before room loads.
                    // Delete asks first; the dialog's DeleteRoomButton deletes.
                    if (room?.isOwner == true) {
                        // This tap only opens the confirmation dialog and deletes nothing.
                        MeenButton(
                            label = "delete room",
                            onClick = { showDeleteConfirm.value = true },
                            variant = MeenButtonVariant.Secondary,
                            size = MeenButtonSize.Md,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
        }
    }

    // The dialog shows while the flag is true. Tapping outside it or pressing cancel clears the
    // flag and removes it.
    if (showDeleteConfirm.value) {
        // DeleteRoomButton receives the flag holder itself, together with the view model, roomId
        // and onLeftOrDeleted, rather than a close callback.
        AlertDialog(
            onDismissRequest = { showDeleteConfirm.value = false },
            title = { Text(stringResource(R.string.delete_room_title)) },
            text = { Text(stringResource(R.string.delete_room_confirm)) },
            confirmButton = { DeleteRoomButton(viewModel, roomId, onLeftOrDeleted, showDeleteConfirm) },
            dismissButton = {
                MeenButton(
                    text = stringResource(R.string.cancel),
                    onClick = { showDeleteConfirm.value = false },
                    variant = MeenButtonVariant.Ghost,
                )
            },
        )
    }
}

/**
 * This is the shared card styling used by the join code and member rows. Modifier order matters
 * here: padding comes before clip and background, so the s2 vertical padding stays transparent and
 * spaces out stacked cards. Only the inner area gets the rounded corners and the surface1 fill.
 */
@Composable
internal fun InfoCard(content: @Composable () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = MeenSpacing.s2)
            .clip(MeenRadii.md)
            .background(MeenColors.surface1),
    ) { content() }
}

/**
 * Draws one member line with an avatar, a gap and the handle. The member's role is not shown here.
 */
@Composable
private fun MemberRow(
    member: Member,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = MeenSpacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is fed avatarSeed converted to text, not the member's handle, even though the
        // parameter is named handle.
        MeenAvatar(handle = member.avatarSeed.toString(), size = 38.dp)
        Spacer(Modifier.width(MeenSpacing.s3))
        // weight(1f) gives the handle all the width left after the avatar and spacer.
        Text(
            text = member.handle,
            style = MeenType.bodyMd.copy(color = MeenColors.fg1),
            modifier = Modifier.weight(1f),
        )
    }
}
