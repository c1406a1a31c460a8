/*
 * Shows the home list of the rooms the user belongs to and sends every user action either to a
 * navigation callback or to RoomsListViewModel. RoomsListScreen collects the view model's state
 * flows and splits the rooms into a private tab and a groups tab by whisperId. Within the chosen
 * tab it puts favorites first and gives each row to RoomCard, which builds the title, message
 * preview and relative time label for MeenRoomCard. CreateJoinSheet keeps its own form state and
 * reports a submitted form upward. The screen passes that form to createRoom or joinByCode and
 * feeds the returned JoinOutcome through onSheetOutcome, which either opens the room and closes
 * the sheet or sets the error text the sheet shows. The sheet flag, the sheet error and the
 * selected tab are state owned by the screen and shared between these pieces.
 */
package com.norsania.chat.ui.feature.rooms

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.domain.model.Room
import com.norsania.chat.domain.repo.JoinOutcome
import com.norsania.chat.ui.components.ConnState
import com.norsania.chat.ui.components.MeenBackdrop
import com.norsania.chat.ui.components.meen.MeenAvatar
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenChip
import com.norsania.chat.ui.components.meen.MeenChipTone
import com.norsania.chat.ui.components.meen.MeenEmptyState
import com.norsania.chat.ui.components.meen.MeenFab
import com.norsania.chat.ui.components.meen.MeenFabMode
import com.norsania.chat.ui.components.meen.MeenRoomCard
import com.norsania.chat.ui.components.meen.MeenSegment
import com.norsania.chat.ui.components.meen.MeenSegmented
import com.norsania.chat.ui.components.meen.MeenSheet
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.theme.meenExtras
import com.norsania.chat.ui.util.displayTitle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Room Category Constants
private val ROOM_CATEGORIES = listOf("Gaming", "Music", "Study", "Tech", "Random", "18+", "Other")

// ==================== Main Screen ====================

/**
 * Rooms list: top bar, Private / Groups tabs with favorites first, the whisper
 * promo, the hunt FAB and the create / join sheet.
 */
@Composable
fun RoomsListScreen(
    onRoomClick: (String) -> Unit,
    onProfileClick: () -> Unit,
    onBrowseClick: () -> Unit,
    onFindStrangerClick: () -> Unit,
    onWhisperInboxClick: () -> Unit = {},
    onWhisperLinkClick: () -> Unit = {},
    viewModel: RoomsListViewModel = hiltViewModel()
) {
    // Each flow is turned into Compose state, so a new value from the view model recomposes only
    // the parts of the screen that read it. The screen never writes these values directly; changes
    // go back through view model calls such as refresh, toggleFavorite and dismissWhisperPromo.
    val rooms by viewModel.rooms.collectAsState()
    val trendingRooms by viewModel.trendingRooms.collectAsState()
    val connState by viewModel.connState.collectAsState()
    val myHandle by viewModel.currentUserHandle.collectAsState()
    val favoriteIds by viewModel.favoriteRoomIds.collectAsState()
    val whisperUnread by viewModel.whisperUnread.collectAsState()
    val whisperPromoDismissed by viewModel.whisperPromoDismissed.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()

    val context = LocalContext.current

    // Held with remember rather than rememberSaveable, so an open sheet and its error are lost if
    // the activity is recreated.
    var showCreateJoinSheet by remember { mutableStateOf(false) }
    // What the create / join sheet shows under the password field after a failed attempt.
    var sheetError by remember { mutableStateOf<Int?>(null) }
    // A created or joined room opens and closes the sheet; otherwise the sheet stays open with a
    // hint: the password prompt, a wrong password, an unknown code or a generic error.
    val onSheetOutcome = { outcome: JoinOutcome, password: String? ->
        sheetError = when (outcome) {
            is JoinOutcome.Joined -> null
            // The same outcome gives two hints depending on what was sent. A first join with a
            // blank password arrives here with password null, because the sheet turns blank into
            // null, and shows the prompt. A second try with a non-blank password that still gets
            // PasswordRequired shows the wrong-password text instead.
            JoinOutcome.PasswordRequired -> if (password == null) R.string.password_prompt_sub else R.string.password_wrong
            JoinOutcome.NotFound -> R.string.invite_not_found
            else -> R.string.generic_error_retry
        }
        if (outcome is JoinOutcome.Joined) {
            // Only Joined carries a room, so only it can navigate. Clearing the flag in the same
            // pass removes the sheet from composition, and that also discards the sheet's typed
            // fields.
            showCreateJoinSheet = false
            onRoomClick(outcome.room.id)
        }
    }

    // A found match opens its room straight away.
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection starts once when the screen enters composition and is
        // cancelled when it leaves. It keeps the onRoomClick captured at launch, because the
        // effect is not restarted when a new callback is passed in.
        viewModel.matchFound.collect { roomId ->
            onRoomClick(roomId)
        }
    }

    MeenBackdrop {
        // The transparent container lets the MeenBackdrop behind the Scaffold show through.
        // FabPosition.Start places the stacked FAB column at the start edge instead of the end.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = Color.Transparent,
            topBar = {
                RoomsTopBar(
                    whisperUnread = whisperUnread,
                    connState = connState,
                    onWhisperInboxClick = onWhisperInboxClick,
                    onHuntClick = onBrowseClick,
                    onProfileClick = onProfileClick
                )
            },
            floatingActionButton = {
                Column(verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2)) {
                    // The "Create" FAB opens the create / join sheet.
                    LabelledFab(
                        label = stringResource(R.string.home_fab_create),
                        labelColor = MeenColors.fg1,
                        onClick = { sheetError = null; showCreateJoinSheet = true },
                        contentDescriptionAr = "غرفة جديدة",
                        contentDescriptionEn = stringResource(R.string.new_room),
                        fab = {
                            MeenFab(
                                glyph = MeenIcons.plus,
                                onClick = { sheetError = null; showCreateJoinSheet = true },
                                accessibilityLabel = stringResource(R.string.new_room)
                            )
                        }
                    )
                    // The "Hunt" FAB runs the stranger hunt (onFindStrangerClick).
                    LabelledFab(
                        label = stringResource(R.string.random_match_fab),
                        labelColor = meenExtras.gold,
                        onClick = onFindStrangerClick,
                        contentDescriptionAr = "ابحث عن غريب",
                        contentDescriptionEn = "Hunt for a stranger",
                        fab = {
                            MeenFab(
                                glyph = MeenIcons.mask,
                                onClick = onFindStrangerClick,
                                mode = MeenFabMode.Hunt,
                                accessibilityLabel = "Hunt for a stranger"
                            )
                        }
                    )
                }
            },
            floatingActionButtonPosition = FabPosition.Start
        ) { padding ->
            // Private rooms are the two-member ones; "Groups" is everything else.
            val isPrivateTab = remember { mutableStateOf(true) }
            // Rooms with a non-null whisperId go to the private tab, and groupRooms is the exact
            // complement. Every room therefore lands in exactly one tab, and the two tab counts
            // always add up to rooms.size. Both lists are recomputed only when a new rooms list
            // arrives.
            val privateRooms = remember(rooms) { rooms.filter { it.whisperId != null } }
            val groupRooms = remember(rooms) { rooms.filter { it.whisperId == null } }

            Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Whether the promo has been dismissed comes from the view model, so keeping that
                // choice is left to dismissWhisperPromo.
                if (!whisperPromoDismissed) {
                    WhisperPromoCard(
                        onGetLink = onWhisperLinkClick,
                        onDismiss = { viewModel.dismissWhisperPromo() }
                    )
                }

                // The tab is passed as an index, 0 for private and 1 for groups. onSelect maps it
                // back with it == 0, so any index other than 0 selects the groups tab.
                RoomsTabBar(
                    selected = if (isPrivateTab.value) 0 else 1,
                    privateCount = privateRooms.size,
                    groupCount = groupRooms.size,
                    onSelect = { isPrivateTab.value = it == 0 }
                )

                // Backend-curated trending rooms, reloaded with every pull-to-refresh.
                if (trendingRooms.isNotEmpty()) {
                    // The row is left out entirely when there are no trending rooms, so it takes
                    // no vertical space. Its items are keyed by room id, and Compose lazy lists
                    // reject a key that appears twice.
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = MeenSpacing.s4),
                        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2)
                    ) {
                        // A room the user is not in yet is joined from browse, which lists it too.
                        items(trendingRooms, key = { it.id }) { room ->
                            TrendingRoomChip(room, onClick = { if (room.isMember) onRoomClick(room.id) else onBrowseClick() })
                        }
                    }
                }

                // The empty checks below use this unsorted list, while only the non-empty branch
                // uses the favorites-first order.
                val tabRooms = if (isPrivateTab.value) privateRooms else groupRooms
                // Favorites first within the tab, derived once per (tab rooms, favorites) change.
                val sortedRooms = remember(tabRooms, favoriteIds) {
                    // partition keeps the original order inside each half. For example, tab rooms
                    // [A, B, C, D] with favorites {C, A} become [A, C] and [B, D], giving [A, C,
                    // B, D]. Favorites follow the room list order, not the order of favoriteIds.
                    val (favRooms, otherRooms) = tabRooms.partition { it.id in favoriteIds }
                    favRooms + otherRooms
                }
                // Pulling down refreshes the rooms and the trending rooms.
                PullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = { viewModel.refresh() },
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The full empty state appears only when both lists are empty. If just the
                    // selected tab is empty while the other has rooms, the lighter hint is shown
                    // instead. Both sit in a one-item list, so they can be pulled too.
                    if (tabRooms.isEmpty()) LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // fillParentMaxSize makes the single item as large as the list's viewport,
                        // so the centred empty content fills the screen below the tab bar.
                        item {
                            Box(Modifier.fillParentMaxSize()) {
                                // The check uses both tab lists, not the selected one. Having no
                                // rooms at all leads to browsing, while an empty tab next to a
                                // non-empty one gets only the tab-specific hint.
                                if (privateRooms.isEmpty() && groupRooms.isEmpty()) {
                                    EmptyRoomsState(
                                        onBrowseClick = onBrowseClick,
                                        modifier = Modifier.fillMaxSize().padding(MeenSpacing.s4)
                                    )
                                } else {
                                    EmptyTabHint(isPrivate = isPrivateTab.value)
                                }
                            }
                        }
                    } else {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().padding(top = MeenSpacing.s2),
                            // Bottom clearance keeps the last row above the FAB.
                            contentPadding = PaddingValues(
                                start = MeenSpacing.s4,
                                end = MeenSpacing.s4,
                                bottom = MeenSpacing.s8
                            ),
                            verticalArrangement = Arrangement.spacedBy(MeenSpacing.s2)
                        ) {
                            // Keying by room id lets each card keep its identity when a long-press
                            // changes favoriteIds and the card moves to the other end of the list.
                            // toggleFavorite updates favoriteIds, which recomputes sortedRooms and
                            // moves the card on the next pass.
                            items(sortedRooms, key = { it.id }) { room ->
                                RoomCard(
                                    room = room,
                                    myHandle = myHandle,
                                    isFavorite = room.id in favoriteIds,
                                    hero = false,
                                    onClick = { onRoomClick(room.id) },
                                    onLongClick = { viewModel.toggleFavorite(room.id) }
                                )
                            }
                        }
                    }
                }
            }
        }
        // The sheet is drawn after the Scaffold inside the backdrop, so it sits on top of it. Both
        // actions hand the input to the view model; its outcome closes the sheet or shows a hint.
        if (showCreateJoinSheet) {
            // The password handed to onSheetOutcome is exactly what the sheet submitted, so null
            // or non-null decides between the prompt and the wrong-password hint. The error is
            // stored as a string resource id and resolved here, only while the sheet is shown.
            CreateJoinSheet(
                onDismiss = { showCreateJoinSheet = false },
                onCreate = { title, kind, password, isPublic, tags ->
                    viewModel.createRoom(title, kind, password, isPublic, tags) { onSheetOutcome(it, password) }
                },
                onJoin = { code, password ->
                    viewModel.joinByCode(code, password) { onSheetOutcome(it, password) }
                },
                error = sheetError?.let { stringResource(it) }
            )
        }
    }
}

// ==================== Top bar ====================

/**
 * App title with the whisper inbox (unread badge), browse and profile actions; below it, a
 * banner while the connection is not online.
 */
@Composable
private fun RoomsTopBar(
    whisperUnread: Int,
    connState: ConnState,
    onWhisperInboxClick: () -> Unit,
    onHuntClick: () -> Unit,
    onProfileClick: () -> Unit
) {
    // statusBarsPadding keeps the title row below the system status bar, because the transparent
    // Scaffold draws under it. The offline banner sits in the same Column, so it is part of the
    // top bar's height.
    Column(modifier = Modifier.fillMaxWidth().statusBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = MeenSpacing.s4, end = MeenSpacing.s2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.app_name),
                style = MeenType.titleLg.copy(color = MeenColors.fg1, fontWeight = FontWeight.Bold),
                modifier = Modifier.weight(1f)
            )
            IconButton(onClick = onWhisperInboxClick) {
                // The badge appears only for a positive unread count and shows the number as
                // given, with no upper cap.
                BadgedBox(badge = { if (whisperUnread > 0) Badge { Text("$whisperUnread") } }) {
                    MeenIcon(MeenIcons.mask, stringResource(R.string.whisper_inbox_aria))
                }
            }
            // The search action calls onHuntClick, which the screen wires to onBrowseClick, not to
            // the stranger hunt.
            IconButton(onClick = onHuntClick) {
                MeenIcon(MeenIcons.search, stringResource(R.string.browse_rooms))
            }
            IconButton(onClick = onProfileClick) {
                MeenIcon(MeenIcons.person, stringResource(R.string.profile))
            }
        }
        // The banner shows for any state other than Online. Offline gets its own text, and every
        // other non-online state shows the reconnecting text.
        if (connState != ConnState.Online) {
            Text(
                text = stringResource(if (connState == ConnState.Offline) R.string.conn_offline else R.string.conn_reconnecting),
                style = MeenType.labelMd.copy(color = MeenColors.fg2),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MeenColors.surface2)
                    .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s1)
            )
        }
    }
}

// ==================== Whisper promo ====================

/** Gold-tinted promo card: tap anywhere to get a link, ✕ dismisses it. */
@Composable
internal fun WhisperPromoCard(onGetLink: () -> Unit, onDismiss: () -> Unit) {
    // Modifier order matters here. The first padding is an outer margin and lies outside the
    // tappable area. clip comes before background and clickable, so the fill and the press ripple
    // follow the rounded shape. The last padding insets the content inside the card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s2)
            .clip(MeenRadii.lg)
            .background(meenExtras.gold.copy(alpha = 0.10f))
            .border(1.dp, meenExtras.gold.copy(alpha = 0.35f), MeenRadii.lg)
            .clickable(onClick = onGetLink)
            .padding(MeenSpacing.s3),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The circle is decorative; the icon passes a null description, so screen readers rely on
        // the text beside it.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(meenExtras.gold.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center
        ) { MeenIcon(MeenIcons.mask, null, Modifier.size(22.dp), tint = meenExtras.gold) }
        Spacer(Modifier.width(MeenSpacing.s3))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.whisper_promo_title),
                style = MeenType.bodyLg.copy(color = MeenColors.fg1, fontWeight = FontWeight.SemiBold)
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.whisper_promo_body),
                style = MeenType.labelMd.copy(color = MeenColors.fg2),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(MeenSpacing.s2))
            Text(
                text = stringResource(R.string.whisper_promo_cta),
                style = MeenType.labelLg.copy(color = meenExtras.gold, fontWeight = FontWeight.Bold)
            )
        }
        // The dismiss button handles its own tap, so tapping ✕ dismisses the promo without also
        // firing the card-wide onGetLink.
        IconButton(onClick = onDismiss) {
            Text("\u2715", style = MeenType.labelLg.copy(color = MeenColors.fg2))
        }
    }
}

// ==================== Components ====================

@Composable
private fun RoomCard(
    room: Room,
    myHandle: String?,
    isFavorite: Boolean,
    hero: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Tap opens; long-press toggles favorite. The ★ prefix marks favorites.
    val preview: String = room.lastMessage?.takeIf { it.isNotBlank() } ?: stringResource(R.string.no_messages)
    val context = LocalContext.current
    // The time label is null when the room has no last-message timestamp. Otherwise it is the
    // short relative age from formatRoomTimestamp, such as the minute, hour or day count.
    val formattedTime: String? = room.lastMessageTimestamp?.let { formatRoomTimestamp(context, it) }
    val title: String = room.displayTitle(myHandle)
    val displayTitle: String = if (isFavorite) "\u2605 $title" else title  // ★ favorite marker

    // trending is set whenever the room has unread messages, and hot just follows the hero
    // argument. The avatar gets the room id as its name, and online is always false here.
    MeenRoomCard(
        title = displayTitle,
        onClick = onClick,
        modifier = modifier,
        subtitle = preview,
        onlineCount = room.onlineCount,
        memberCount = room.memberCount,
        timeLabel = formattedTime,
        unreadCount = room.unreadCount,
        hasPassword = room.hasPassword,
        hot = hero,
        trending = room.unreadCount > 0,
        showAvatar = true,
        onLongClick = onLongClick,
        avatar = {
            MeenAvatar(
                name = room.id,
                online = false,
                sizeOverride = 46.dp,
                ring = true
            )
        },
        accessibilityLabel = "Open room"
    )
}

/** A row of [RoomsListContent]: the room card without the hero look or a long-press action. */
@Composable
internal fun RoomListItem(room: Room, myId: String, isFavorite: Boolean, onClick: () -> Unit) {
    // myId is passed where RoomCard expects the user's handle for displayTitle. The long-press
    // action is a no-op, so favorites cannot be toggled from this row.
    RoomCard(room = room, myHandle = myId, isFavorite = isFavorite, hero = false, onClick = onClick, onLongClick = {})
}

@Composable
private fun TrendingRoomChip(room: Room, onClick: () -> Unit) {
    // The chip shows room.title as stored, unlike RoomCard, which goes through displayTitle with
    // the user's handle.
    MeenChip(room.title, onClick = onClick, tone = MeenChipTone.Gold)
}

// ==================== Control ====================

/** Labelled FAB: the FAB followed by a clickable pill carrying its label. */
@Composable
private fun LabelledFab(
    label: String,
    labelColor: Color,
    onClick: () -> Unit,
    contentDescriptionAr: String,
    contentDescriptionEn: String,
    fab: @Composable () -> Unit
) {
    // The FAB and the pill each have their own click handler. The screen passes the same action to
    // both, so tapping either one does the same thing.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2)) {
        fab()
        Box(
            modifier = Modifier
                .clip(MeenRadii.full)
                .background(MeenColors.surface2)
                .border(1.dp, MeenColors.borderSoft, MeenRadii.full)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 6.dp)
        ) { Text(label, style = MeenType.labelLg.copy(color = labelColor, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)) }
    }
}

@Composable
internal fun EmptyRoomsState(onBrowseClick: () -> Unit, modifier: Modifier = Modifier) {
    // The call to action leads to browse, the same destination as the top bar's search action.
    MeenEmptyState(
        title = stringResource(R.string.empty_rooms_title),
        sub = stringResource(R.string.empty_rooms_sub),
        modifier = modifier,
        cta = {
            MeenButton(
                text = stringResource(R.string.empty_rooms_cta),
                onClick = onBrowseClick,
                accessibilityLabel = "Browse rooms"
            )
        }
    )
}

// ==================== Sheet ====================

/**
 * Create / Join sheet. Two-tab create vs join + optional password.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CreateJoinSheet(
    onDismiss: () -> Unit,
    onCreate: (name: String, category: String, password: String?, isPublic: Boolean, tags: List<String>) -> Unit,
    onJoin: (code: String, password: String?) -> Unit,
    error: String? = null
) {
    // All form state is remembered inside the sheet, so it is dropped whenever the sheet leaves
    // composition. Reopening always starts in create mode with empty fields, public visibility and
    // normal mode.
    var sheetMode by remember { mutableStateOf("create") }
    var textValue by remember { mutableStateOf("") }
    var passwordText by remember { mutableStateOf("") }
    var selectedCategories by remember { mutableStateOf(setOf<String>()) }
    var roomPrivacy by remember { mutableStateOf("public") } // "public" or "private"
    var roomMode by remember { mutableStateOf("normal") } // "normal" or "chaos"

    MeenSheet(
        onDismiss = onDismiss
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().imePadding()
        ) {
            Text(
                text = stringResource(R.string.create_sheet_title),
                style = MeenType.titleLg.copy(color = MeenColors.fg1, fontSize = 22.sp, fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(bottom = MeenSpacing.s4)
            )

            MeenSegmented(
                items = listOf(
                    MeenSegment("create", stringResource(R.string.tab_create)),
                    MeenSegment("join", stringResource(R.string.tab_join))
                ),
                selected = sheetMode,
                onSelect = {
                    // Switching tabs clears what was typed and picked.
                    sheetMode = it
                    textValue = ""
                    passwordText = ""
                    selectedCategories = emptySet()
                },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(Modifier.height(MeenSpacing.s6))

            // One field serves as the room name in create mode and as the join code in join mode.
            // That is why a tab switch clears it.
            MeenTextField(
                value = textValue,
                onValueChange = { textValue = it },
                label = if (sheetMode == "create") stringResource(R.string.room_name) else stringResource(R.string.join_code),
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(Modifier.height(MeenSpacing.s4))

            // The error passed in appears under the password field in both modes. Typing does not
            // clear it; it changes only when the Create FAB reopens the sheet or when the next
            // outcome arrives.
            MeenTextField(
                value = passwordText,
                onValueChange = { passwordText = it },
                label = stringResource(if (sheetMode == "create") R.string.password_optional else R.string.password_if_needed),
                modifier = Modifier.fillMaxWidth(),
                error = error,
                visualTransformation = PasswordVisualTransformation()
            )

            // Visibility, categories and mode (create-only)
            if (sheetMode == "create") {
                Spacer(Modifier.height(MeenSpacing.s5))
                Text(stringResource(R.string.visibility_label), style = MeenType.labelLg.copy(color = MeenColors.fg2))
                Spacer(Modifier.height(MeenSpacing.s2))
                // Visibility and mode are not reset by the tab switch above, so going to join and
                // back to create keeps the earlier choices.
                MeenSegmented(
                    items = listOf(
                        MeenSegment("public", stringResource(R.string.visibility_public)),
                        MeenSegment("private", stringResource(R.string.visibility_private))
                    ),
                    selected = roomPrivacy,
                    onSelect = { roomPrivacy = it },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(MeenSpacing.s2))
                Text(
                    if (roomPrivacy == "public") stringResource(R.string.visibility_public_desc) else stringResource(R.string.visibility_private_desc),
                    style = MeenType.bodySm.copy(color = MeenColors.fg2)
                )

                Spacer(Modifier.height(MeenSpacing.s4))
                Text(stringResource(R.string.categories_label), style = MeenType.labelLg.copy(color = MeenColors.fg2))
                Spacer(Modifier.height(MeenSpacing.s2))
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                    verticalArrangement = Arrangement.spacedBy(MeenSpacing.s1)
                ) {
                    // Each tap builds a new set, so Compose sees the state change. setOf and plus
                    // keep insertion order, so tags are sent in the order they were picked. A
                    // removed and re-added category moves to the end.
                    ROOM_CATEGORIES.forEach { category ->
                        val isSelected = category in selectedCategories
                        FilterChip(
                            selected = isSelected,
                            onClick = {
                                selectedCategories = if (isSelected) selectedCategories - category
                                else selectedCategories + category
                            },
                            label = { Text(category) }
                        )
                    }
                }

                Spacer(Modifier.height(MeenSpacing.s4))
                Text(stringResource(R.string.mode_label), style = MeenType.labelLg.copy(color = MeenColors.fg2))
                Spacer(Modifier.height(MeenSpacing.s2))
                // The default is normal even though chaos is listed first. The submit handler maps
                // this value to the room kind.
                MeenSegmented(
                    items = listOf(
                        MeenSegment("chaos", stringResource(R.string.mode_chaos), true),
                        MeenSegment("normal", stringResource(R.string.mode_normal))
                    ),
                    selected = roomMode,
                    onSelect = { roomMode = it },
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(MeenSpacing.s2))
                Text(
                    if (roomMode == "normal") stringResource(R.string.mode_normal_desc) else stringResource(R.string.mode_chaos_desc),
                    style = MeenType.bodySm.copy(color = MeenColors.fg2)
                )
            }

            Spacer(Modifier.height(MeenSpacing.s6))

            // Blank input is blocked twice: by enabled and by the early return in onClick. Text is
            // sent untrimmed, and a blank password becomes null. For example, name "Study hall",
            // normal mode, password of spaces only, private, and Study then Tech gives
            // onCreate("Study hall", "group", null, false, [Study, Tech]). Submitting does not
            // close the sheet; only the outcome does.
            MeenButton(
                text = if (sheetMode == "create") stringResource(R.string.create_room) else stringResource(R.string.join_room),
                onClick = {
                    if (textValue.isBlank()) return@MeenButton
                    if (sheetMode == "create") {
                        // Normal mode is stored as "group", chaos as "chaos".
                        onCreate(
                            textValue,
                            if (roomMode == "chaos") "chaos" else "group",
                            passwordText.ifBlank { null },
                            roomPrivacy == "public",
                            selectedCategories.toList()
                        )
                    } else {
                        // The join code is sent exactly as typed, with no trimming or case change.
                        onJoin(textValue, passwordText.ifBlank { null })
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = textValue.isNotBlank(),
                accessibilityLabel = if (sheetMode == "create") "Create room" else "Join room"
            )

            Spacer(Modifier.height(MeenSpacing.s8))
        }
    }
}

// ==================== Tab bar ====================

/** The Rooms segmented pill: Private / Groups, the selected tab on a purple gradient. */
@Composable
internal fun RoomsTabBar(
    selected: Int,
    privateCount: Int,
    groupCount: Int,
    onSelect: (Int) -> Unit
) {
    // The outer padding is a margin around the pill. The inner s1 padding insets the two tabs, so
    // the selected gradient sits inside the rounded border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MeenSpacing.s4, vertical = MeenSpacing.s2)
            .clip(MeenRadii.full)
            .background(MeenColors.surface1)
            .border(1.dp, MeenColors.borderSoft, MeenRadii.full)
            .padding(MeenSpacing.s1),
        horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s1)
    ) {
        // Both pills get weight 1f and share the width equally, whatever their labels.
        RoomsTabPill(stringResource(R.string.rooms_section_direct), privateCount, selected == 0, modifier = Modifier.weight(1f)) { onSelect(0) }
        RoomsTabPill(stringResource(R.string.rooms_section_groups), groupCount, selected == 1, modifier = Modifier.weight(1f)) { onSelect(1) }
    }
}

@Composable
private fun RoomsTabPill(
    text: String,
    count: Int,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The clip is added to the caller's modifier, which carries the weight, so both the gradient
    // and the ripple are rounded. Only the selected pill gets the gradient background.
    val lozenge = modifier.clip(MeenRadii.full)
    val active = if (selected) lozenge.background(Brush.linearGradient(listOf(MeenColors.purple500, MeenColors.purple600))) else lozenge
    Box(
        contentAlignment = Alignment.Center,
        modifier = active
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp)
    ) {
        // Count rendered inline in the label so it shares the tab's metrics.
        val label = if (count > 0) "$text \u00B7 $count" else text
        Text(
            text = label,
            maxLines = 1,
            style = MeenType.labelLg.copy(
                color = if (selected) MeenColors.fg1 else MeenColors.fg2,
                fontSize = 14.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
            )
        )
    }
}

/** Gentle prompt shown when the selected tab has no rooms yet. */
@Composable
private fun EmptyTabHint(isPrivate: Boolean) {
    // The hint text is chosen by the selected tab and centred in the space left by the one-item
    // list.
    Box(
        modifier = Modifier.fillMaxSize().padding(MeenSpacing.s4),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(if (isPrivate) R.string.rooms_tab_empty_private else R.string.rooms_tab_empty_groups),
            style = MeenType.bodySm.copy(color = MeenColors.fg2, fontSize = 14.sp)
        )
    }
}

// ==================== Helpers ====================

private fun formatRoomTimestamp(context: Context, ts: Long): String {
    // ts is epoch milliseconds. The difference is floored to whole minutes by integer division, so
    // each unit is a truncated count with its unit string appended and no space.
    val now = System.currentTimeMillis()
    val diff = (now - ts) / 60_000L
    return when {
        // A diff under one minute shows the "now" text. A timestamp in the future gives a negative
        // diff, so it lands here too.
        diff < 1 -> context.getString(R.string.time_now)
        // Between 1 and 59 minutes the age is shown in minutes; for example, 45 minutes gives 45
        // followed by the minute unit.
        diff < 60 -> "$diff${context.getString(R.string.time_unit_minute)}"
        // Under 1440 minutes (one day) the age is shown in whole hours; for example, 125 minutes
        // gives 125 / 60 = 2 hours.
        diff < 1440 -> "${diff / 60}${context.getString(R.string.time_unit_hour)}"
        else -> "${diff / 1440}${context.getString(R.string.time_unit_day)}"
    }
}

private fun formatTime(timestamp: Long): String {
    val now = System.currentTimeMillis()
    val diff = now - timestamp
    return when {
        diff < 60_000L -> "now"
        diff < 3_600_000L -> "${diff / 60_000}m"
        diff < 86_400_000L -> "${diff / 3_600_000}h"
        else -> SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(timestamp))
    }
}
