/*
 * Picks MeenFab's background and glow colours; Hunt mode always forces Gold.
 */
package com.norsania.chat.ui.components.meen

enum class MeenFabTone { Purple, Gold }
