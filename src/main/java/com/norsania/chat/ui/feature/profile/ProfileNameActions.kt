/*
 * Renders the profile name's action buttons in one row: a confirm button that calls the view
 * model's save and a refresh button that asks it for a new handle, both disabled while a save is
 * running.
 */
package com.norsania.chat.ui.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.norsania.chat.domain.model.User

@Composable
internal fun ProfileNameActions(
    model: ProfileViewModel,
    nameInput: () -> String,
    user: () -> User?,
    isSavingName: () -> Boolean,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Trimming here means input "  ann " becomes "ann", so if the handle is "ann" the save
        // button stays hidden.
        val name = nameInput().trim()
        // The save action is offered only while the trimmed input differs from the current handle.
        if (name != user()?.handle.orEmpty()) {
            // remember(model) keeps the same click handler across recompositions until the view
            // model changes.
            IconButton(onClick = remember(model) { model::saveName }, enabled = !isSavingName()) {
                Icon(Icons.Default.Check, contentDescription = null)
            }
        }
        // This button stays visible even when the input matches the handle.
        IconButton(onClick = remember(model) { { model.regenerateHandle() } }, enabled = !isSavingName()) {
            Icon(Icons.Default.Refresh, contentDescription = null)
        }
    }
}
