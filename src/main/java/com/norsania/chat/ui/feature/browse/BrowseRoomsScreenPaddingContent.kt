package com.norsania.chat.ui.feature.browse

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.norsania.chat.R
import com.norsania.chat.domain.model.Room
import com.norsania.chat.ui.components.meen.MeenCard
import com.norsania.chat.ui.components.meen.MeenPill
import com.norsania.chat.ui.components.meen.MeenPillVariant
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

// Lists rooms filtered by a search query and a tag; tapping a room joins it.
@Composable
fun BrowseRoomsScreen(
    onBack: () -> Unit,
    onJoined: (String) -> Unit,
    viewModel: BrowseRoomsViewModel = stubViewModel(),
) {
    // These flows are collected only while the lifecycle is at least STARTED, so state stops
    // updating in the background.
    val rooms by viewModel.rooms.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val selectedTag by viewModel.selectedTag.collectAsStateWithLifecycle()

    // The Scaffold padding goes on the outer column so all three sections clear its insets.
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // ── Search bar ─────────────────────────────────────────────────────
            Box(
                modifier            = Modifier.fillMaxWidth().padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s2),
                contentAlignment    = Alignment.TopStart,
            ) {
                MeenTextField(
                    value         = query,
                    onValueChange = { viewModel.setQuery(it) },
                    placeholder   = stringResource(R.string.browse_search_hint),
                )
            }

            // ── Tag filter chips ──────────────────────────────────────────────
            val tags = listOf(
                null to stringResource(R.string.tag_all),
                "random" to stringResource(R.string.filter_random),
                "study"  to stringResource(R.string.filter_study),
                "music"  to stringResource(R.string.filter_music),
                "gaming" to stringResource(R.string.filter_gaming),
                "+18"   to stringResource(R.string.filter_eighteen),
            )

            LazyRow(
                modifier             = Modifier.fillMaxWidth(),
                contentPadding       = PaddingValues(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s1),
                horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
            ) {
                // Labels double as item keys, so every label string must be distinct in each
                // locale; a repeated key makes the lazy row throw.
                items(tags, key = { it.second }) { (tag, label) ->
                    val isSelected = tag == selectedTag
                    MeenPill(
                        label   = label,
                        variant = if (isSelected) MeenPillVariant.ACCENT else MeenPillVariant.NEUTRAL,
                        onClick = { viewModel.selectTag(if (isSelected && tag != null) null else tag) },
                    )
                }
            }

            Spacer(Modifier.height(MeenSpacing.s1))

            // ── Room list ─────────────────────────────────────────────────────
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // The empty message shows only once loading has finished. While a load is running
                // with no rooms yet, an empty list is shown instead, so "no rooms" does not flash
                // before the first results.
                if (rooms.isEmpty() && !loading) {
                    Text(
                        text      = stringResource(R.string.browse_empty),
                        style     = MeenType.bodyMd.copy(color = MeenColors.fg2),
                        modifier  = Modifier.align(Alignment.Center),
                    )
                } else {
                    LazyColumn(
                        modifier      = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s2),
                        verticalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
                    ) {
                        // Room ids serve as keys and must be unique within the list. Keyed rows
                        // keep their item state when the query or tag reorders the list.
                        items(rooms, key = { it.id }) { room ->
                            RoomCard(room = room, onClick = { viewModel.verifyAndJoin(room.id, onJoined) })
                        }
                    }
                }
            }
        }
    }
}

// ── RoomCard ──────────────────────────────────────────────────────────────────

/**
 * A single room entry; [onClick] joins the room.
 */
@Composable
private fun RoomCard(
    room: Room,
    onClick: () -> Unit,
) {
    MeenCard(onClick = onClick) {
        Row(
            modifier              = Modifier.fillMaxWidth(),
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s3),
        ) {
            // The weight lets the text column take the row's remaining width.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(MeenSpacing.s1)) {
                Text(room.title, style = MeenType.subLg)
                Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text  = "${room.onlineCount}/${room.totalCount}",
                        style = MeenType.monoSm.copy(color = MeenColors.fg2),
                    )
                    Text(room.fillLabel, style = MeenType.monoSm.copy(color = MeenColors.accent))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1), verticalAlignment = Alignment.CenterVertically) {
                    // At most three tags are shown. A room with no tags leaves this row empty.
                    room.tags.take(3).forEach { tag ->
                        MeenPill(label = tag)
                    }
                }
            }
        }
    }
}
