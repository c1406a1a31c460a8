package com.norsania.chat.ui.feature.whisper;

/**
 * The string must equal MyLinkViewModel's full class name for keys to match.
 */
public final class MyLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * A generated key string used in lazy map bindings.
   */
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.whisper.MyLinkViewModel";

  // Field of the key type, so the class stays referenced.
  static MyLinkViewModel keepFieldType;
}
