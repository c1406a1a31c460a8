/*
 * Configures one Material OutlinedTextField. Optional label, placeholder and error become its slot
 * lambdas only when non-null, and only the border color changes with focus.
 */
package com.norsania.chat.ui.components.meen

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenRadii
import com.norsania.chat.ui.theme.MeenType

/**
 * Text input: outlined field on `surface2`, `MeenRadii.md` rounding, `bodyLg` text. A non-null
 * [error] marks the field as invalid and is shown below it.
 */
@Composable
fun MeenTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    error: String? = null,
    singleLine: Boolean = true,
    autoCorrect: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // The nested let turns a null string into a null slot, so Material reserves no space for it.
    // error feeds both supportingText and isError, so even an empty error string marks the field
    // invalid. The container stays surface2 whether focused or not, while the border goes from
    // borderSoft to borderStrong. The placeholder uses bodyLg in fg3, matching the typed text's
    // size. autoCorrect maps to KeyboardOptions.autoCorrectEnabled. With singleLine true by
    // default, Enter does not add a new line.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = MeenType.bodyLg,
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it, style = MeenType.bodyLg.copy(color = MeenColors.fg3)) } },
        supportingText = error?.let { { Text(it) } },
        isError = error != null,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(autoCorrectEnabled = autoCorrect),
        singleLine = singleLine,
        shape = MeenRadii.md,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = MeenColors.fg1,
            unfocusedTextColor = MeenColors.fg1,
            focusedContainerColor = MeenColors.surface2,
            unfocusedContainerColor = MeenColors.surface2,
            focusedBorderColor = MeenColors.borderStrong,
            unfocusedBorderColor = MeenColors.borderSoft,
            cursorColor = MeenColors.purple400,
        ),
    )
}
