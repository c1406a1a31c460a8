/*
 * Lists the tones that MeenChip maps to its foreground, fill and border colours.
 */
package com.norsania.chat.ui.components.meen

enum class MeenChipTone { Neutral, Purple, Gold, Danger }
