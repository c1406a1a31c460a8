package com.norsania.chat.ui.components.meen

/**
 * What a [MeenFab] is for; Hunt (the stranger hunt) draws it in the gold tone.
 */
enum class MeenFabMode { Hunt }
