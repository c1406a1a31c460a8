/*
 * Builds the chat room screen from ChatViewModel's state flows plus local UI state: the draft, the
 * burn flag, the poll composer, the search bar and the message whose action sheet is open. The top
 * bar is either the title bar or a search field. The bottom bar stacks the poll composer, the edit
 * or reply banner and the composer row. Every user action calls a ChatViewModel method. The action
 * sheet drawn after the Scaffold follows sheetMessage, which a message's long press sets.
 */
package com.norsania.chat.ui.feature.chat

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.norsania.chat.R
import com.norsania.chat.data.local.BurnedStore
import com.norsania.chat.domain.model.Message
import com.norsania.chat.domain.model.RoomKind
import com.norsania.chat.notification.ActiveRoomTracker
import com.norsania.chat.ui.components.meen.MeenBanner
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonSize
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.components.meen.MeenTypingPill
import com.norsania.chat.ui.icons.MeenIcon
import com.norsania.chat.ui.icons.MeenIcons
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType
import com.norsania.chat.ui.util.displayTitle
import kotlinx.coroutines.launch

/**
 * Quick reactions shown across the top of the message sheet in this order; a tap passes the emoji
 * to toggleReaction for that message and then closes the sheet.
 */
private val REACTIONS = listOf("👍", "❤️", "😂", "😮", "😢", "🔥")

/**
 * One room: pinned message, polls and the image-consent banner above the messages (newest at the
 * bottom), who is typing, and the composer. A long press on a message opens its actions, a swipe
 * makes it the reply target. While it is on screen, the room is the active one for notifications.
 */
@Composable
fun ChatScreen(
    roomId: String,
    onBack: () -> Unit,
    onOpenRoomInfo: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    // Keyed on roomId, so the view model is initialised once per room, and again if this screen is
    // shown for another room, but not on each recomposition.
    LaunchedEffect(roomId) { viewModel.init(roomId) }
    // When roomId changes, the old room's onDispose runs before the new enter, so this screen
    // never leaves two rooms marked as active.
    DisposableEffect(roomId) {
        ActiveRoomTracker.enter(roomId)
        onDispose { ActiveRoomTracker.leave(roomId) }
    }
    val room by viewModel.room.collectAsState()
    val typing by viewModel.typingHandles.collectAsState()
    val replyTarget by viewModel.replyTarget.collectAsState()
    val editTarget by viewModel.editTarget.collectAsState()
    val searchResults by viewModel.searchResults.collectAsState()
    val isSearching by viewModel.isSearching.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val pinned by viewModel.pinnedMessage.collectAsState()
    val isMuted by viewModel.isMuted.collectAsState()
    val polls by viewModel.polls.collectAsState()
    val consent by viewModel.imageConsent.collectAsState()
    // isAnon, burnedIds and seenByUids stay State objects rather than delegated values, so they
    // are read inside AnonModeIcon and MessageItem, where the value is used, instead of here.
    val isAnon = viewModel.isAnon.collectAsState()
    val burnedIds = BurnedStore.flow.collectAsState()
    val seenByUids = viewModel.seenByUids.collectAsState()
    val paged = viewModel.pagedMessages.collectAsLazyPagingItems()
    // A non-null value opens the action sheet for that message; detectSheetGesture sets it on long
    // press, and dismissing or finishing an action puts it back to null.
    val sheetMessage = remember { mutableStateOf<Message?>(null) }
    val searchOpen = remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    var text by remember { mutableStateOf("") }
    // One flag for text and images alike: it picks sendSelfDestruct over send, and it is passed as
    // burnAfterRead when a picked image is sent.
    var burn by remember { mutableStateOf(false) }
    var pollOpen by remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val haptic = LocalHapticFeedback.current
    val keyboard = LocalSoftwareKeyboardController.current
    val currentUid = viewModel.currentUserUid.orEmpty()
    val chaosMode = room?.kind == RoomKind.CHAOS
    // Direct rooms share images only once both sides allowed them.
    val needsConsent = room?.kind == RoomKind.DIRECT && consent?.allowed != true
    // A cancelled picker yields a null uri and sends nothing; burn is read when the picked image
    // comes back.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.sendImage(uri, burnAfterRead = burn)
    }

    // The list is reversed (index 0 = newest, at the bottom). Reaching the oldest loaded messages
    // fetches older history from the server.
    LaunchedEffect(listState) {
        // Emits a pair of last visible index and total count whenever it changes, with -1 for no
        // visible item. With 50 items, seeing index 47 gives 47 >= 47 and calls loadMore, while
        // index 46 does not, so loading starts three items before the oldest one. The total > 0
        // check keeps an empty list from asking for history.
        snapshotFlow { listState.layoutInfo.run { (visibleItemsInfo.lastOrNull()?.index ?: -1) to totalItemsCount } }
            .collect { (last, total) -> if (total > 0 && last >= total - 3) viewModel.loadMore() }
    }

    Scaffold(
        topBar = {
            if (searchOpen.value) TopAppBar(
                navigationIcon = { IconButton(onClick = CloseSearch(searchOpen)) { MeenIcon(MeenIcons.Close, stringResource(R.string.cancel)) } },
                title = {
                    MeenTextField(query, { query = it; viewModel.search(it) }, placeholder = stringResource(R.string.search))
                },
            ) else TopAppBar(
                navigationIcon = { IconButton(onClick = onBack) { MeenIcon(MeenIcons.Back, stringResource(R.string.back)) } },
                title = { Text(room?.displayTitle(viewModel.currentUserHandle).orEmpty(), Modifier.clickable(onClick = onOpenRoomInfo), maxLines = 1) },
                actions = {
                    IconButton(onClick = { searchOpen.value = true }) { MeenIcon(MeenIcons.Search, stringResource(R.string.search)) }
                    IconButton(onClick = viewModel::toggleAnon) { AnonModeIcon(isAnon) }
                    IconButton(onClick = viewModel::toggleMute) {
                        // The icon shows the current state and the description names what a tap
                        // does: while muted, the crossed bell carries the unmute label.
                        MeenIcon(if (isMuted) MeenIcons.BellOff else MeenIcons.Bell, stringResource(if (isMuted) R.string.unmute else R.string.mute))
                    }
                    IconButton(onClick = { pollOpen = true }) { MeenIcon(MeenIcons.Poll, stringResource(R.string.poll_new)) }
                    IconButton(onClick = onOpenRoomInfo) { MeenIcon(MeenIcons.Info, stringResource(R.string.room_info)) }
                },
            )
        },
        bottomBar = {
            Column(Modifier.imePadding()) {
                // question and options are remembered inside this branch, so they leave
                // composition with it: cancelling or creating drops the typed text, and the next
                // opening starts blank.
                if (pollOpen) Column(Modifier.padding(horizontal = MeenSpacing.s3)) {
                    var question by remember { mutableStateOf("") }
                    var options by remember { mutableStateOf("") }
                    MeenTextField(question, { question = it }, Modifier.fillMaxWidth(), label = stringResource(R.string.poll_question))
                    MeenTextField(options, { options = it }, Modifier.fillMaxWidth(), label = stringResource(R.string.poll_options), singleLine = false)
                    Row {
                        MeenButton(stringResource(R.string.cancel), onClick = { pollOpen = false }, variant = MeenButtonVariant.Ghost, size = MeenButtonSize.Sm)
                        // Options are the non-blank lines, untrimmed: the lines "Yes", "" and "No
                        // " give ["Yes", "No "]. The composer closes right after the call,
                        // whatever createPoll does with the input.
                        MeenButton(stringResource(R.string.poll_create), onClick = {
                            viewModel.createPoll(question, options.lines().filter { it.isNotBlank() })
                            pollOpen = false
                        }, size = MeenButtonSize.Sm)
                    }
                }
                (editTarget ?: replyTarget)?.let { target ->
                    Row(Modifier.padding(horizontal = MeenSpacing.s3), verticalAlignment = Alignment.CenterVertically) {
                        // When both targets are set, the banner shows the edit target with the
                        // editing label, matching the send button, which also favours the edit.
                        val label = stringResource(if (editTarget != null) R.string.editing else R.string.reply_to)
                        Text("$label ${target.senderHandle}: ${target.text}", Modifier.weight(1f), maxLines = 1)
                        // Cancels both modes at once. The draft is cleared only when leaving edit
                        // mode, because the draft then holds the message text copied in by the
                        // sheet's edit action; a reply draft is kept.
                        IconButton(onClick = {
                            if (editTarget != null) text = ""
                            viewModel.setEditTarget(null)
                            viewModel.setReplyTarget(null)
                        }) { MeenIcon(MeenIcons.Close, stringResource(R.string.cancel)) }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Attaching stays disabled in a direct room until consent is allowed; a null
                    // consent counts as not allowed, so the button is also off while consent is
                    // null.
                    IconButton(onClick = { pickImage.launch("image/*") }, enabled = !needsConsent) {
                        MeenIcon(MeenIcons.Image, stringResource(R.string.media_attach))
                    }
                    IconToggleButton(checked = burn, onCheckedChange = { burn = it }) {
                        MeenIcon(MeenIcons.Flame, stringResource(R.string.burn_toggle))
                    }
                    MeenTextField(
                        text, { text = it; viewModel.notifyTyping() }, Modifier.weight(1f),
                        placeholder = stringResource(R.string.type_message), singleLine = false,
                    )
                    IconButton(
                        onClick = {
                            when {
                                // Order matters: an edit is sent as an edit even with the flame
                                // on, so only new messages become self-destructing. The draft is
                                // cleared after any of the three; a blank draft cannot reach here
                                // because the button is then disabled.
                                editTarget != null -> viewModel.editMessage(text)
                                burn -> viewModel.sendSelfDestruct(text)
                                else -> viewModel.send(text)
                            }
                            text = ""
                        },
                        enabled = text.isNotBlank(),
                    ) { MeenIcon(MeenIcons.Send, stringResource(R.string.send)) }
                }
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            if (isLoadingMore || isSearching) LinearProgressIndicator(Modifier.fillMaxWidth())
            pinned?.let { pin ->
                Row(
                    Modifier.fillMaxWidth().background(MeenColors.surface2).padding(horizontal = MeenSpacing.s3),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("📌 ${pin.senderHandle}: ${pin.text.orEmpty()}", Modifier.weight(1f), maxLines = 1)
                    IconButton(onClick = viewModel::unpinMessage) { MeenIcon(MeenIcons.Close, stringResource(R.string.unpin)) }
                }
            }
            // All polls are stacked above the messages in the map's iteration order; myVote is the
            // index of the chosen option, or null before voting, and is compared with each
            // option.index.
            polls.values.forEach { poll ->
                Column(Modifier.padding(horizontal = MeenSpacing.s3, vertical = MeenSpacing.s1)) {
                    Text(poll.question, style = MeenType.labelLg)
                    poll.options.forEach { option ->
                        PollOptionRow(
                            option.text, poll.myVote == null, MeenColors.purple500, poll.myVote == option.index,
                            Modifier.padding(top = MeenSpacing.s1), poll.myVote != null, { viewModel.votePoll(poll.id, option.index) },
                            option.voteCount, option.index,
                        )
                    }
                }
            }
            // mine true means this user has already allowed images, so the banner shows waiting
            // text and has no action; otherwise its action calls allowImages. A null consent
            // counts as not allowed by this user.
            if (needsConsent) {
                val mine = consent?.mine == true
                MeenBanner(
                    title = stringResource(R.string.consent_banner_title),
                    modifier = Modifier.padding(MeenSpacing.s3),
                    body = stringResource(if (mine) R.string.consent_waiting else R.string.consent_banner_body),
                    onAction = if (mine) null else viewModel::allowImages,
                    actionLabel = stringResource(R.string.consent_allow),
                )
            }
            // While search is open the message list is replaced, not filtered: rows come from
            // searchResults and are keyed by message id through KeyAtIndex.
            if (searchOpen.value) LazyColumn(Modifier.weight(1f)) {
                items(searchResults.size, KeyAtIndex({ it.id }, searchResults), NoContentType) { i ->
                    val m = searchResults[i]
                    Column(Modifier.fillMaxWidth().padding(horizontal = MeenSpacing.s4, vertical = 6.dp)) {
                        Text(m.senderHandle, style = MeenType.labelXs)
                        // Burn-after-read results show only the flame, so search never reveals
                        // their text.
                        Text(if (m.burnAfterRead) "🔥" else m.text)
                    }
                }
            } else LazyColumn(Modifier.weight(1f), listState, reverseLayout = true) {
                // Rows carry no keys; MessageItem receives the index and the paged items rather
                // than a message.
                items(paged.itemCount) { i ->
                    MessageItem(i, paged, currentUid, viewModel, haptic, keyboard, chaosMode, sheetMessage, burnedIds, seenByUids)
                }
            }
            if (typing.isNotEmpty()) Row(
                Modifier.padding(horizontal = MeenSpacing.s3, vertical = MeenSpacing.s1),
                horizontalArrangement = Arrangement.spacedBy(MeenSpacing.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MeenTypingPill()
                Text(
                    when {
                        // Chaos rooms never name who is typing, only one or many. Elsewhere a
                        // single typist is named by handle, and more are counted: three handles
                        // give typing_many with 3.
                        chaosMode && typing.size == 1 -> stringResource(R.string.typing_chaos_one)
                        chaosMode -> stringResource(R.string.typing_chaos_many)
                        typing.size == 1 -> stringResource(R.string.typing_one, typing[0])
                        else -> stringResource(R.string.typing_many, typing.size)
                    },
                    style = MeenType.labelXs,
                )
            }
        }
    }

    // The sheet exists only while a message is selected; its state and scope are remembered inside
    // this block, so each opening starts a new sheet.
    sheetMessage.value?.let { m ->
        val sheetState = rememberModalBottomSheetState()
        val scope = rememberCoroutineScope()
        // own decides the menu: edit and delete for the user's own messages; report user and block
        // for others, plus kick and mute when the user owns the room.
        val own = m.senderUid == currentUid
        // Runs the action, then slides the sheet away.
        val act: (() -> Unit) -> Unit = { action ->
            action()
            scope.launch { hideSheet(sheetState); sheetMessage.value = null }
        }
        // A swipe down or an outside tap only clears the selection, while act runs the action and
        // awaits hideSheet before clearing it.
        ModalBottomSheet(onDismissRequest = { sheetMessage.value = null }, sheetState = sheetState) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                REACTIONS.forEach { emoji ->
                    Text(emoji, Modifier.clickable { act { viewModel.toggleReaction(m, emoji) } }.padding(MeenSpacing.s2), fontSize = 26.sp)
                }
            }
            SheetAction(stringResource(R.string.reply_action)) { act { viewModel.setReplyTarget(m) } }
            if (own) {
                // Copies the message text into the draft, so the composer opens with it and the
                // send button then calls editMessage.
                SheetAction(stringResource(R.string.edit_message)) { act { viewModel.setEditTarget(m); text = m.text } }
                SheetAction(stringResource(R.string.delete_message)) { act { viewModel.deleteMessage(m) } }
            }
            // Pinning needs a numeric id: "123" offers pin with 123, while an id that does not
            // parse as a Long shows no pin action.
            m.id.toLongOrNull()?.let { id -> SheetAction(stringResource(R.string.pin_message)) { act { viewModel.pinMessage(id) } } }
            SheetAction(stringResource(R.string.report_message)) { act { viewModel.reportMessage(m.id) } }
            if (!own) {
                SheetAction(stringResource(R.string.report_user)) { act { viewModel.reportUser(m.senderUid) } }
                SheetAction(stringResource(R.string.block)) { act { viewModel.blockUser(m.senderUid) } }
                if (room?.isOwner == true) {
                    SheetAction(stringResource(R.string.kick_member)) { act { viewModel.kickMember(m.senderUid) } }
                    SheetAction(stringResource(R.string.mute_member)) { act { viewModel.muteMember(m.senderUid) } }
                }
            }
        }
    }
}

@Composable
private fun SheetAction(label: String, onClick: () -> Unit) {
    Text(label, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = MeenSpacing.s6, vertical = 14.dp))
}
