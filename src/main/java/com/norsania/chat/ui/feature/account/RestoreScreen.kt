/*
 * Shows a form where the user enters recovery text, submits it through RestoreViewModel and sees a
 * localized error if the attempt fails. The composable collects the view model's input, busy and
 * error flows, so each new value redraws the field, the button and the error text. Typing goes to
 * setInput. The button calls restore and passes onRestored along. The top bar's back arrow calls
 * onBack.
 */
package com.norsania.chat.ui.feature.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsania.chat.R
import com.norsania.chat.ui.components.meen.MeenButton
import com.norsania.chat.ui.components.meen.MeenButtonVariant
import com.norsania.chat.ui.components.meen.MeenTextField
import com.norsania.chat.ui.theme.MeenColors
import com.norsania.chat.ui.theme.MeenSpacing
import com.norsania.chat.ui.theme.MeenType

/**
 * The default vm comes from Hilt, scoped to the current navigation destination; a caller can pass
 * its own instance instead.
 */
@Composable
fun RestoreScreen(
    onBack: () -> Unit,
    onRestored: () -> Unit,
    vm: RestoreViewModel = hiltViewModel(),
) {
    // Each collected flow triggers recomposition on a new emission, so the UI always reflects the
    // view model's latest state.
    val input by vm.input.collectAsState()
    val busy by vm.busy.collectAsState()
    val error by vm.error.collectAsState()

    // Maps the error to a localized message, and null means no error text is shown. Because this
    // when is used as a value and has no else branch, adding a case to RestoreError will not
    // compile until it gets a message here.
    val errorMsg = when (error) {
        RestoreError.InvalidKey -> stringResource(R.string.restore_error_invalid_mnemonic)
        RestoreError.NotFound   -> stringResource(R.string.restore_error_not_found)
        null                    -> null
    }

    // The Scaffold's inner padding is applied before the horizontal inset so content starts below
    // the top bar; the vertical scroll keeps the button reachable when content is taller than the
    // screen.
    Scaffold(
        containerColor = MeenColors.Surface0,
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back),
                            tint = MeenColors.Fg1,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MeenColors.Surface0),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = MeenSpacing.S5)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(MeenSpacing.S4))

            Text(
                stringResource(R.string.restore_instructions),
                style = MeenType.BodyMd.copy(color = MeenColors.Fg2),
            )

            Spacer(Modifier.height(MeenSpacing.S4))

            // Multi-line input lets long entries wrap, and errorMsg appears on the field itself
            // rather than in a separate view.
            MeenTextField(
                value = input,
                onValueChange = vm::setInput,
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.restore_input_placeholder),
                error = errorMsg,
                singleLine = false,
                autoCorrect = false,
            )

            Spacer(Modifier.height(MeenSpacing.S4))

            // The button is enabled only when not busy and the input has a non-whitespace
            // character, so "   " keeps it disabled. While busy, the label switches to the loading
            // text and further taps do nothing.
            MeenButton(
                text = stringResource(if (busy) R.string.restoring_loading else R.string.restore_button_label),
                onClick = { vm.restore(onRestored) },
                modifier = Modifier.fillMaxWidth(),
                variant = MeenButtonVariant.Primary,
                enabled = !busy && input.isNotBlank(),
            )
        }
    }
}
