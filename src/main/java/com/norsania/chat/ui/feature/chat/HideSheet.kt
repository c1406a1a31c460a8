/*
 * Lets the chat screen's sheet actions hide the message sheet from a coroutine before the sheet is
 * cleared.
 */
package com.norsania.chat.ui.feature.chat

import androidx.compose.material3.SheetState

/**
 * Suspends until the sheet's hide animation finishes, so code after the call sees it hidden.
 */
internal suspend fun hideSheet(sheetState: SheetState) {
    sheetState.hide()
}
