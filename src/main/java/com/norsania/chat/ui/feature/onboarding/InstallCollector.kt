/*
 * Turns each emitted APK file into a content URI through the app's FileProvider and opens it with
 * an ACTION_VIEW intent, so every file in the flow launches the installer once.
 */
package com.norsania.chat.ui.feature.onboarding

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

/** Opens the Android package installer for each downloaded APK file. */
internal class InstallCollector(private val context: Context) : FlowCollector<File> {
    override suspend fun emit(value: File) {
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.provider",
            value
        )
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // Starting an activity from a non-Activity context needs NEW_TASK, and the read grant
            // lets the installer open the provider URI.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }
}
