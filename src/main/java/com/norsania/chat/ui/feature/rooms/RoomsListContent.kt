/*
 * Draws the rooms screen body as a top gradient glow layered under a column that holds an optional
 * promo card and then either an empty state or a tabbed, pull-to-refresh room list. Rooms are
 * split by kind into a direct list and a group list, each with favorites ordered first, and the
 * saved tab index picks which list the crossfaded LazyColumn shows. Refresh, refresh status and
 * promo dismissal go through the view model, while taps and navigation go out through the
 * callbacks.
 */
package com.norsania.chat.ui.feature.rooms

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.model.RoomKind
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.meenExtras

/**
 * Renders the room list body: promo card, tabbed pull-to-refresh list (Direct / Groups), or empty state.
 *
 * @param onWhisperLinkClick Callback forwarded to [WhisperPromoCard].
 * @param viewModel Source of the refresh state; handles refresh and promo dismissal.
 * @param whisperPromoDismissed True when the promo has been dismissed; hides [WhisperPromoCard].
 * @param onBrowseClick Callback forwarded to [EmptyRoomsState].
 * @param rooms The list of rooms visible to the current user.
 * @param favoriteIds Set of room ids the current user has marked as favorites; favorites are sorted first.
 * @param myHandle The current user handle.
 * @param onRoomClick Callback invoked when the user taps a room row.
 * @param padding Scaffold content padding forwarded from the parent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RoomsListContent(
    onWhisperLinkClick: () -> Unit,
    viewModel: RoomsListViewModel,
    whisperPromoDismissed: Boolean,
    onBrowseClick: () -> Unit,
    rooms: List<Room>,
    favoriteIds: Set<String>,
    myHandle: String,
    onRoomClick: (String) -> Unit,
    padding: PaddingValues,
) {
    // Box stacks its children, so the gradient drawn first sits behind the column that follows,
    // and both start inside the scaffold padding.
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        val purpleGlow = meenExtras.purpleGlow
        // Subtle purple glow at top
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .background(
                    Brush.verticalGradient(listOf(purpleGlow, Color.Transparent)),
                ),
        )

        // The promo card takes its natural height, and the weighted box below gets whatever height
        // is left.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (!whisperPromoDismissed) {
                WhisperPromoCard(
                    onGetLink = onWhisperLinkClick,
                    onDismiss = { viewModel.dismissWhisperPromo() },
                )
            }

            // The weight gives the list area a bounded height, which the LazyColumn and
            // pull-to-refresh box need to fill and scroll inside.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // With no rooms at all, neither the tab bar nor pull-to-refresh is composed, so
                // refreshing is unavailable from the empty state.
                if (rooms.isEmpty()) {
                    EmptyRoomsState(
                        onBrowseClick = onBrowseClick,
                        modifier = Modifier.align(Alignment.Center),
                    )
                } else {
                    val pullState = rememberPullToRefreshState()
                    val isRefreshing by viewModel.isRefreshing.collectAsState()
                    // Persist the selected tab across configuration changes / re-compositions.
                    val selectedIndexState = rememberSaveable { mutableIntStateOf(0) }

                    // sortedByDescending on a Boolean puts true first and is stable, so with rooms
                    // [A, B, C] and favorites {C} the result is [C, A, B].
                    val directRooms = rooms.filter { it.kind == RoomKind.DIRECT }
                        .sortedByDescending { it.id in favoriteIds }
                    // Every kind other than DIRECT lands in the group tab, not only a single group
                    // kind.
                    val groupRooms = rooms.filter { it.kind != RoomKind.DIRECT }
                        .sortedByDescending { it.id in favoriteIds }

                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The badge counts are the sizes of the two filtered lists, so they always
                        // add up to the total room count.
                        RoomsTabBar(
                            selected = selectedIndexState.intValue,
                            privateCount = directRooms.size,
                            groupCount = groupRooms.size,
                            onSelect = { selectedIndexState.intValue = it },
                        )
                        PullToRefreshBox(
                            isRefreshing = isRefreshing,
                            onRefresh = { viewModel.refresh() },
                            modifier = Modifier.fillMaxSize(),
                            state = pullState,
                        ) {
                            val selectedIndex = selectedIndexState.intValue

                            // While the 200 ms fade runs, content for both the old and the new
                            // index is composed at once, so two LazyColumns briefly coexist.
                            Crossfade(
                                targetState = selectedIndex,
                                animationSpec = tween(durationMillis = 200),
                                label = "rooms-tab-crossfade",
                            ) { index ->
                                val visibleList = if (index == 0) directRooms else groupRooms
                                LazyColumn(
                                    contentPadding = PaddingValues(vertical = MeenSpacing.s2),
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                ) {
                                    // Room ids serve as item keys, so they must be unique within a
                                    // list; LazyColumn rejects duplicate keys.
                                    items(visibleList, key = { it.id }) { room ->
                                        val myId = myHandle.removePrefix("@handle-").removePrefix("@")
                                        RoomListItem(
                                            room = room,
                                            myId = myId,
                                            isFavorite = room.id in favoriteIds,
                                            onClick = { onRoomClick(room.id) },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
