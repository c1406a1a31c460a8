/*
 * String map key for ChatViewModel. It must equal the class's real, fully qualified name.
 */
package com.norsania.chat.ui.feature.chat;

public final class ChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.norsania.chat.ui.feature.chat.ChatViewModel";

  static ChatViewModel keepFieldType;
}
