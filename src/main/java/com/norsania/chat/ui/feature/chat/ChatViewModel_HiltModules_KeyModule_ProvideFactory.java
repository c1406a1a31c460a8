/*
 * Hands Dagger the Boolean that ChatViewModel_HiltModules.KeyModule.provide returns. create always
 * gives back the single instance held in InstanceHolder, and get calls the static provide again on
 * every request.
 */
package com.norsania.chat.ui.feature.chat;

import dagger.internal.Factory;

public final class ChatViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChatViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ChatViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
