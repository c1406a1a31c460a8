/*
 * Selects a message bubble's colours, shape and extras in MeenBubble.
 */
package com.norsania.chat.ui.components.meen

enum class MeenBubbleVariant { Own, Other, Anon, System }
