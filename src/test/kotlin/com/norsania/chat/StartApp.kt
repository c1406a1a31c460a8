/*
 * Runs the app against a StubServer started once for the class, lets it settle, then dumps the
 * semantics text tree and a pixel copy of the window. The server's address goes into the
 * norsania.server system property, and the server is shut down after the class. Native graphics
 * mode and a fixed 360dp screen make the PNG a real rendering of a known size.
 */
package com.norsania.chat

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import com.norsania.stub.StubServer
import java.io.File
import java.time.Duration
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (not a test; run it by name): starts the stand-in server, points the app at
 * it, launches MainActivity, and prints the screen's text and writes a PNG of it (-Dscreen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {
    // The compose rule stills infinite animations, which would keep the main looper busy.
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Runs the app for a few seconds, on the main looper's clock and in real time.
        repeat(60) {
            // 60 rounds of 50 ms make three seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        compose.waitForIdle()
        println("== MainActivity at ${server.baseUrl}:")
        // The unmerged tree lists each node's own text, not the merged text of its parent.
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println(it) }

        val activity = compose.activity

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The copy's result is delivered through a main-looper handler, so idling the looper below
        // completes it before the bitmap is written. The callback is empty.
        PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // Without -Dscreen.png, the image goes to target/screen.png under the working directory.
        val file = File(System.getProperty("screen.png") ?: "target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== PNG: ${file.absolutePath}")
    }

    /**
     * Depth-first: a node's editable text comes first, then its text entries, then its children's,
     * so the output follows tree order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }

    companion object {
        private val server = StubServer()

        // Before the application is created, so the app reads the setting from the start.
        @BeforeClass @JvmStatic
        fun startServer() {
            System.setProperty("norsania.server", server.start())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
