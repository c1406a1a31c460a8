/*
 * Shows the members of one room as a scrolling list under a top bar that carries a back button and
 * a member count. Entering the screen asks the view model to load that room. Its member list and
 * its set of online uids are collected as Compose state, so any emission recomposes the screen.
 * Each member becomes a row whose online marker comes from checking its uid against that set.
 */
package com.norsania.chat.ui.feature.members

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.domain.model.Member
import com.norsania.chat.domain.model.MemberRole
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenChip
import com.norsania.chat.ui.components.meen.MeenChipTone
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.surfaceContainerLow
import com.norsania.chat.ui.theme.voidBlack

/**
 * The view model's onlineUids (the room's presence) is matched against member.uid.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MembersScreen(
    roomId: String,
    onBack: () -> Unit,
    viewModel: MembersViewModel = hiltViewModel(),
) {
    // Keyed on roomId, so load runs on first composition and again only when roomId changes, not
    // on every recomposition.
    LaunchedEffect(roomId) { viewModel.load(roomId) }
    // The title count and the list both read this one state, so they stay in step; an empty list
    // shows "Members (0)" and no rows.
    val members by viewModel.members.collectAsState()
    val onlineUids by viewModel.onlineUids.collectAsState()

    Column(Modifier.fillMaxSize().background(voidBlack)) {
        TopAppBar(
            title = {
                Text("Members (${members.size})", style = MeenType.titleLg.copy(color = MeenColors.fg1))
            },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = MeenColors.fg2)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceContainerLow),
        )

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows are keyed by uid, so they keep their identity when the list changes; Compose
            // rejects duplicate keys, so uids must be unique within the list.
            items(members, key = { it.uid }) { member ->
                MemberRow(member, isOnline = member.uid in onlineUids)
            }
        }
    }
}

@Composable
private fun MemberRow(member: Member, isOnline: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar gets the uid as its name, while the visible text below uses the handle.
        MeenAvatar(
            name     = member.uid,
            isOnline = isOnline,
            size     = 42.dp,
            contentDescriptionAr = if (isOnline) "متصل" else "غير متصل",
            contentDescriptionEn = if (isOnline) "Online" else "Offline",
        )
        Spacer(Modifier.width(MeenSpacing.s3))
        // Weight 1f gives the handle all leftover width, which pushes any role chip to the row's
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text("@${member.handle}", style = MeenType.bodyMd.copy(color = MeenColors.fg1))
        }
        // Only OWNER and ADMIN get a chip; for any other role this branch adds nothing, and the
        // handle fills the row.
        when (member.role) {
            MemberRole.OWNER -> MeenChip("Owner", selected = true, tone = MeenChipTone.Purple)
            MemberRole.ADMIN -> MeenChip("Admin", selected = true, tone = MeenChipTone.Gold)
            else -> Unit
        }
    }
}
