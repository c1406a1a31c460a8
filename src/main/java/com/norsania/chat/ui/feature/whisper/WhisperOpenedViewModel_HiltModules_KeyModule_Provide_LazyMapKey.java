package com.norsania.chat.ui.feature.whisper;

/**
 * The string must equal WhisperOpenedViewModel's full class name for keys to match.
 */
public final class WhisperOpenedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * A generated key string used in lazy map bindings.
   */
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.whisper.WhisperOpenedViewModel";

  // Field of the key type, so the class stays referenced.
  static WhisperOpenedViewModel keepFieldType;
}
