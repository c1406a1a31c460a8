package com.norsania.chat.ui.components.meen

/**
 * A single segment in [MeenSegmented].
 *
 * @param key     stable identifier used for selection equality.
 * @param label   user-visible label.
 * @param chaos   when true and the segment is active, it renders gold/flame styling
 *                instead of the solid purple fill.
 */
data class MeenSegment(
    val key: String,
    val label: String,
    val chaos: Boolean = false,
)
