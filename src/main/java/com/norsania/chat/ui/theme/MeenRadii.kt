package com.norsania.chat.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Corner radii: 8 / 12 / 20 / 28 / pill. */
object MeenRadii {
    val sm   = RoundedCornerShape(8.dp)
    val md   = RoundedCornerShape(12.dp)
    val lg   = RoundedCornerShape(20.dp)
    val xl   = RoundedCornerShape(28.dp)
    /**
     * The Int argument is a percent, so 50% rounds any height into a pill.
     */
    val full = RoundedCornerShape(50)
    @get:JvmName("Full") val Full get() = full
}

/** Corner radii as plain Dp, for shapes built at the call site. */
object MeenRadius {
    val sm = 8.dp
}

/** Shape of cards and stat tiles. */
val MeenCardShape get() = MeenRadii.lg
