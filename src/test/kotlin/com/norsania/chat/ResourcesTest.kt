/*
 * Checks under Robolectric that the app-name string resource resolves through the application
 * context to the expected text.
 */
package com.norsania.chat

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appStringResolves() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Meen", ctx.getString(R.string.app_name))
    }
}
