package com.norsania.chat.ui.components.meen

/**
 * Sizes of [MeenButton]: Md is the CTA-grade default, Sm a compact button inside cards.
 */
public enum class MeenButtonSize { Sm, Md }
