/*
 * Checks what the app does at launch. Onboarding creates the account, and a stored session skips
 * onboarding. The server's update offer is downloaded, verified and handed to the installer, and a
 * forced logout returns to onboarding for good. Relaunches close the rule's activity and start a
 * new MainActivity, so each check sees a fresh start with whatever the app kept.
 */
package com.norsania.chat

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun onboardingSignsUpUnderTheGivenNameAndOpensTheRooms() {
        onboard("Alice")
        waitText(s(R.string.empty_rooms_title))
        assertEquals("Alice", me()!!.handle)
    }

    @Test
    fun laterStartWithTheStoredTokenGoesStraightToTheRooms() {
        onboard("Bruno")
        val uid = me()!!.uid
        rule.activityRule.scenario.close()
        // The same uid after the relaunch shows the session was kept, not a new sign-up.
        ActivityScenario.launch(MainActivity::class.java)
        waitText(s(R.string.empty_rooms_title))
        assertEquals(uid, me()!!.uid)
    }

    @Test
    fun newerVersionIsOfferedLaterDismissesItAndUpdateInstallsTheCheckedFile() {
        val app = ApplicationProvider.getApplicationContext<NorsaNiaApp>()
        val apk = "apk 4.7".toByteArray()
        server.setLatestVersion(107, "4.7", apk)
        try {
            // The offer is set before relaunching, so the new launch reads it at start.
            rule.activityRule.scenario.close()
            val scenario = ActivityScenario.launch(MainActivity::class.java)
            waitText(s(R.string.update_body), 15)
            // A file that doesn't match the advertised SHA-256 is refused.
            server.setLatestVersion(107, "4.7", "tampered".toByteArray())
            click(s(R.string.update_now))
            waitText("mismatch", 15)
            // With the original bytes back, the download passes the check and the install intent
            // follows.
            server.setLatestVersion(107, "4.7", apk)
            click(s(R.string.update_now))
            waitFor(15) { shadowOf(app).peekNextStartedActivity() != null }
            val install = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            // The install data is a content URI from the app's own provider authority, not a file
            // path.
            assertEquals("${app.packageName}.provider", install.data!!.authority)
            assertArrayEquals(apk, File(app.cacheDir, "update/meen-update.apk").readBytes())
            click(s(R.string.update_later))
            waitText(s(R.string.ob_skip))
            assertFalse(shown(s(R.string.update_body)))
            // A build that already has the latest version code is not offered it.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 107
            scenario.close()
            ActivityScenario.launch(MainActivity::class.java)
            waitText(s(R.string.ob_skip), 15)
            assertFalse(shown(s(R.string.update_body)))
        } finally {
            // finally restores the server's version even when an assertion fails, so the offer set
            // here does not outlive this test.
            server.setLatestVersion(106, "4.6", ByteArray(0))
        }
    }

    @Test
    fun forcedLogoutClearsTheSessionAndReturnsToOnboarding() {
        onboard("Dana")
        val uid = me()!!.uid
        // Waits for the app's live connection first, so the forced logout reaches a connected
        // session.
        waitFor { synchronized(server.lock) { server.conns.any { it.uid == uid } } }
        server.forceLogout(uid)
        waitText(s(R.string.ob_skip), 15)
        rule.activityRule.scenario.close()
        // A relaunch still lands on onboarding, so the session was cleared from storage as well.
        ActivityScenario.launch(MainActivity::class.java)
        waitText(s(R.string.ob_skip))
    }
}
