package com.norsania.chat.ui.components.meen

/**
 * Visual variants of [MeenButton].
 */
public enum class MeenButtonVariant {
  /**
   * MeenButton maps every entry exhaustively; adding one requires a new branch.
   */
  Primary,
  /** Lilac accent. */
  Lilac,
  /** Gold accent. */
  Gold,
  /** Ghost outline. */
  Ghost,
  /** Destructive actions. */
  Destructive,
  /** Quiet raised fill for secondary actions. */
  Secondary,
}
