package com.norsania.chat.ui.feature.profile

import android.content.Context

/**
 * One entry point for both update steps: a first call starts a check, and once the state reports
 * an available update, the next call downloads and installs it.
 */
internal fun checkOrInstallUpdate(
    viewModel: ProfileViewModel,
    context: Context,
    updateState: UpdateCheckState,
) {
    when (updateState) {
        is UpdateCheckState.Available -> viewModel.downloadAndInstall(context.cacheDir, updateState.info.downloadUrl)
        UpdateCheckState.Checking -> {} // already running
        else -> viewModel.checkForUpdate()
    }
}
