/*
 * Thin wrapper over MeenTextField with no label or error. It keeps MeenTextField's single-line and
 * autocorrect defaults.
 */
package com.norsania.chat.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import com.norsania.chat.ui.components.meen.MeenTextField

/** Single-line [MeenTextField] with a placeholder; [isPassword] masks the input. */
@Composable
fun MinimalTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
) {
    // PasswordVisualTransformation only changes what is drawn; onValueChange still receives the
    // real typed text.
    MeenTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = placeholder,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
    )
}
