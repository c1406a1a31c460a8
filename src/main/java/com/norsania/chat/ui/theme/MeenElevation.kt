/*
 * Three fixed dp elevation steps, e1 to e3, rising from 4 to 24.
 */
package com.norsania.chat.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Meen elevation tokens.
 */
object MeenElevation {
    val e1 = 4.dp
    val e2 = 12.dp
    val e3 = 24.dp
}
