package com.norsania.chat.ui.feature.whisper;

/**
 * The string must equal SenderLandingViewModel's full class name for keys to match.
 */
public final class SenderLandingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * A generated key string used in lazy map bindings.
   */
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.whisper.SenderLandingViewModel";

  // Field of the key type, so the class stays referenced.
  static SenderLandingViewModel keepFieldType;
}
