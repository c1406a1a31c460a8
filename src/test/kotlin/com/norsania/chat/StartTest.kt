package com.norsania.chat

import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Test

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
        ActivityScenario.launch(MainActivity::class.java)
        waitText(s(R.string.empty_rooms_title))
        assertEquals(uid, me()!!.uid)
    }
}
