/*
 * Drives MainActivity's profile and account screens through Compose semantics, under AppTest's
 * rule and server, and checks each action's effect both on screen and on the server or the local
 * stores. Each test onboards a user and opens the profile by its content description. It then acts
 * through tap, retype and back, which pump the UI after each step so the following wait sees the
 * result. Server state is read under server.lock, and tokenOf looks up a user's token by uid so
 * the test can make direct requests as that user. Where Robolectric cannot produce an outcome
 * itself, the test supplies it: a picked image's bytes, the installed version code, or a dead
 * server address.
 */
package com.norsania.chat

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import coil.imageLoader
import com.norsania.chat.data.local.IdentityStore
import com.norsania.chat.data.local.SoundStore
import com.norsania.chat.ui.components.AVATAR_EMOJIS
import com.norsania.chat.ui.components.pickEmojiAndColor
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<NorsaNiaApp>()

    /**
     * Finds the first token mapped to the uid; it throws NoSuchElementException if the user has
     * none.
     */
    private fun tokenOf(uid: String) = synchronized(server.lock) { server.tokens.entries.first { it.value == uid }.key }

    /**
     * Reads a string through an English-locale context whatever the app's current locale is, so it
     * can be compared after switching to English.
     */
    private fun en(id: Int) = app.createConfigurationContext(Configuration().apply { setLocale(Locale.ENGLISH) }).getString(id)

    private fun back() { rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }; pump() }

    /** Clicks the clickable node showing exactly [text], scrolling it into view first. */
    private fun tap(text: String) {
        val m = hasText(text) and hasClickAction()
        waitFor { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        val n = rule.onAllNodes(m)[0]
        // Scrolls only when the node has a scrollable ancestor, because performScrollTo fails on a
        // node that has none.
        if (hasAnyAncestor(hasScrollAction()).matches(n.fetchSemanticsNode())) n.performScrollTo()
        n.performClick(); pump()
    }

    private fun retype(old: String, new: String) {
        // Matches the first editable field whose text contains old as a substring, and replaces
        // its whole text.
        rule.onAllNodes(hasSetTextAction() and hasText(old, substring = true))[0].performTextReplacement(new); pump()
    }

    private fun openProfile() = clickDesc(s(R.string.profile))

    /**
     * The account screen is reached from the profile.
     */
    private fun openAccount() { openProfile(); tap(s(R.string.profile_account_title)) }

    @Test
    fun profileShowsHandleAvatarAndTheAccountsCounts() {
        onboard("Pia")
        val u = me()!!
        val token = tokenOf(u.uid)
        // Creates two rooms and three messages directly over REST with the user's token, so the
        // profile should show 2 and 3.
        val room = request("POST", "/rooms", """{"title":"Stats"}""", token).str("id")
        request("POST", "/rooms", """{"title":"Other"}""", token)
        repeat(3) { request("POST", "/rooms/$room/messages", """{"text":"m$it"}""", token) }
        openProfile()
        waitText(s(R.string.stats_rooms))
        // Both counts are looked for as text nodes anywhere on screen, so waiting for 2 and 3
        // together covers both stats.
        waitFor { rule.onAllNodes(hasText("2")).fetchSemanticsNodes().isNotEmpty() && rule.onAllNodes(hasText("3")).fetchSemanticsNodes().isNotEmpty() }
        waitText("Pia")
        // The avatar emoji is derived from avatarSeed through pickEmojiAndColor.
        waitText(pickEmojiAndColor(u.avatarSeed).first)
    }

    @Test
    fun newHandleIsSavedAndShownAndAnEmptyOneRefused() {
        onboard("Quinn")
        val u = me()!!
        openProfile()
        retype("Quinn", "Quentin")
        tap(s(R.string.save_name))
        waitFor(15) { u.handle == "Quentin" }
        // Leaving and reopening the profile shows that the saved handle is read back, not just
        // kept in the field.
        back()
        openProfile()
        waitText("Quentin")
        retype("Quentin", "")
        // With the field empty the save button is disabled, and the handle stays "Quentin".
        rule.onAllNodes(hasText(s(R.string.save_name)) and hasClickAction())[0].assertIsNotEnabled()
        assertEquals("Quentin", u.handle)
    }

    @Test
    fun regenerateGivesANewHandle() {
        onboard("Rhea")
        val u = me()!!
        openProfile()
        waitText("Rhea")
        // The regenerate action is the last button inside the handle field.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(hasSetTextAction())).onLast().performClick()
        waitFor(15) { u.handle != "Rhea" }
        waitText(u.handle)
    }

    @Test
    fun pickedPhotoIsUploadedAndAPickedEmojiSetsTheAvatar() {
        onboard("Sami")
        val u = me()!!
        openProfile()
        // The system picker can't run here: its result (a content Uri) is handed back to the screen.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://com.example.picker/photo/1")
        shadowOf(app.contentResolver).registerInputStream(uri, png.inputStream())
        clickDesc("User avatar")
        val activity = rule.activity
        // The avatar click starts the picker for a result, and the test answers that same intent
        // with RESULT_OK and the uri.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor(15) { u.avatarUrl != null }
        // The server stores media under the last path segment of the avatar URL, and the stored
        // bytes must equal the PNG exactly.
        assertArrayEquals(png, synchronized(server.lock) { server.media[u.avatarUrl!!.substringAfterLast('/')]!!.first })
        // The avatar loads the photo from its URL.
        waitFor(15) { rule.waitForIdle(); app.imageLoader.memoryCache!!.keys.any { it.key == u.avatarUrl } }

        // Takes an emoji different from the current one, so the change can be seen.
        val emoji = listOf("🤖", "👽").first { it != pickEmojiAndColor(u.avatarSeed).first }
        tap(pickEmojiAndColor(u.avatarSeed).first)
        tap(emoji)
        // The seed becomes the chosen emoji's index in AVATAR_EMOJIS.
        waitFor(15) { u.avatarSeed == AVATAR_EMOJIS.indexOf(emoji).toLong() }
        waitText(emoji)
    }

    @Test
    fun englishChangesLanguageAndDirectionAndStaysAfterARestart() {
        onboard("Tala")
        // The app starts right-to-left before the switch.
        assertEquals(View.LAYOUT_DIRECTION_RTL, rule.activity.resources.configuration.layoutDirection)
        openProfile()
        tap(s(R.string.language_label))
        tap("English")
        waitText(en(R.string.language_label))
        assertEquals(View.LAYOUT_DIRECTION_LTR, rule.activity.resources.configuration.layoutDirection)
        // Closes the activity and launches a fresh one, so English and LTR must come from saved
        // settings.
        rule.activityRule.scenario.close()
        val restarted = ActivityScenario.launch(MainActivity::class.java)
        waitText(en(R.string.empty_rooms_title))
        restarted.onActivity { assertEquals(View.LAYOUT_DIRECTION_LTR, it.resources.configuration.layoutDirection) }
    }

    @Test
    fun soundsSwitchTurnsTheSoundsOffAndOn() {
        onboard("Umar")
        openProfile()
        assertTrue(SoundStore.isEnabled())
        clickDesc("In-app sounds")
        waitFor { !SoundStore.isEnabled() }
        clickDesc("In-app sounds")
        waitFor { SoundStore.isEnabled() }
    }

    @Test
    fun checkFindsANewerVersionDownloadsItAndStartsTheInstall() {
        onboard("Vera")
        openProfile()
        tap(s(R.string.check_update))
        // With the server's default latest version, the first check reports up to date.
        waitText(s(R.string.check_update_uptodate), 15)
        val apk = "apk 4.7".toByteArray()
        // The server now offers version code 107 with these bytes as the APK.
        server.setLatestVersion(107, "4.7", apk)
        try {
            // Tapping the up-to-date row checks again.
            tap(s(R.string.check_update_uptodate))
            waitText("v4.7", 15)
            tap(s(R.string.check_update_available) + " (v4.7)")
            waitFor(15) { shadowOf(app).peekNextStartedActivity() != null }
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            // The install intent uses the app's provider authority and points at the downloaded
            // file, whose bytes must equal the server's APK.
            assertEquals("${app.packageName}.provider", install.data!!.authority)
            assertArrayEquals(apk, File(app.cacheDir, "update/meen-update.apk").readBytes())
            // A build that already has that version code is up to date.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 107
            back()
            openProfile()
            tap(s(R.string.check_update))
            waitText(s(R.string.check_update_uptodate), 15)
        } finally {
            // Resets the server's latest version in finally, even if an assertion fails, since the
            // server is shared with other tests.
            server.setLatestVersion(106, "4.6", ByteArray(0))
        }
    }

    @Test
    fun deleteAccountAfterTheConfirmDeletesItAndReturnsToOnboarding() {
        onboard("Wes")
        val uid = me()!!.uid
        openProfile()
        // A deletion that fails leaves the user on the profile.
        unreachable {
            tap(s(R.string.profile_wipe_everything))
            tap(s(R.string.delete_account))
            // Gives the failing delete time to finish; the wipe button still shown means the user
            // stayed on the profile.
            pump(1500)
            assertTrue(shown(s(R.string.profile_wipe_everything)))
        }
        tap(s(R.string.profile_wipe_everything))
        tap(s(R.string.delete_account))
        // The uid is gone from the server's users, and the onboarding skip button shows.
        waitFor(15) { synchronized(server.lock) { uid !in server.users } }
        waitText(s(R.string.ob_skip))
    }

    @Test
    fun accountShowsWhetherARecoveryKeyIsAttached() {
        onboard("Xena")
        val u = me()!!
        openAccount()
        waitText(s(R.string.recovery_status_pending))
        // Attaches a 64-character hash over REST, as the user, without going through the screen.
        request("POST", "/auth/recovery/attach", """{"recoveryHash":"${"ab".repeat(32)}"}""", tokenOf(u.uid))
        back()
        // Reopening the account screen re-reads the status from the server.
        tap(s(R.string.profile_account_title))
        waitText(s(R.string.recovery_status_verified))
    }

    @Test
    fun backupShowsTheKeyAttachesItsHashAndMarksTheBackupDone() {
        onboard("Yusuf")
        val u = me()!!
        openAccount()
        tap(s(R.string.save_recovery_key_row))
        waitFor(15) { u.recoveryHash != null }
        val key = IdentityStore(app).getOrCreateMnemonic()
        // The attached hash must be recoveryHashFor applied to the stored mnemonic.
        assertEquals(IdentityStore.recoveryHashFor(key), u.recoveryHash)
        waitText(key)
        tap(s(R.string.copy))
        assertEquals(key, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        tap(s(R.string.save_as_file))
        // Save as file starts a chooser; the wrapped intent carries the key as EXTRA_TEXT.
        val chooser = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(key, chooser.getStringExtra(Intent.EXTRA_TEXT))
        tap(s(R.string.confirm_key_saved_label))
        waitText(s(R.string.key_saved_status))
        assertTrue(IdentityStore(app).isBackupSaved)
        back()
        waitText(s(R.string.recovery_status_verified))
    }

    @Test
    fun restoreSwitchesToTheKeysAccountAndRefusesBadKeys() {
        onboard("Zaid")
        val owner = Peer("Owner")
        owner.call("POST", "/rooms", """{"title":"Owner's room"}""")
        val key = IdentityStore.generateMnemonic()
        // Another user owns a room and has the hash of a fresh mnemonic attached, so that key
        // identifies the owner's account.
        owner.call("POST", "/auth/recovery/attach", """{"recoveryHash":"${IdentityStore.recoveryHashFor(key)}"}""")
        openAccount()
        tap(s(R.string.restore_account_title))
        type(s(R.string.restore_input_placeholder), "not a key")
        tap(s(R.string.restore_button_label))
        // Text that is not a mnemonic fails before any lookup, with the invalid error.
        waitText(s(R.string.restore_error_invalid_mnemonic))
        val unknown = IdentityStore.generateMnemonic()
        retype("not a key", unknown)
        tap(s(R.string.restore_button_label))
        // A well-formed key with no attached hash gives not found.
        waitText(s(R.string.restore_error_not_found), 15)
        retype(unknown, key)
        tap(s(R.string.restore_button_label))
        waitText("Owner's room", 20)
        // The owner's key switches to the owner's account, which shows its room, and becomes the
        // stored mnemonic.
        assertEquals(key, IdentityStore(app).getOrCreateMnemonic())
    }
}
