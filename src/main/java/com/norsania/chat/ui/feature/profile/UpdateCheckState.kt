/*
 * An update check is always in one of five states; only Available carries data, the version
 * response.
 */
package com.norsania.chat.ui.feature.profile

import com.norsania.chat.data.remote.VersionCheckResponse

sealed interface UpdateCheckState {
    data object Idle : UpdateCheckState
    data object Checking : UpdateCheckState
    data object UpToDate : UpdateCheckState
    data class Available(val info: VersionCheckResponse) : UpdateCheckState
    data object Failed : UpdateCheckState
}
