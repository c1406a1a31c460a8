/*
 * Copies each room update's image consent into the view model as an ImageConsentResponse.
 */
package com.norsania.chat.ui.feature.chat

import com.norsania.chat.data.remote.ImageConsentResponse
import com.norsania.chat.domain.model.Room

import kotlinx.coroutines.flow.FlowCollector

internal class ImageConsentCollector(private val viewModel: ChatViewModel) : FlowCollector<Room?> {
    override suspend fun emit(value: Room?) {
        // A null room or null consent keeps the last consent value.
        value?.imagesConsent?.let {
            viewModel._imageConsent.value = ImageConsentResponse(it.mine, it.theirs, it.allowed)
        }
    }
}
