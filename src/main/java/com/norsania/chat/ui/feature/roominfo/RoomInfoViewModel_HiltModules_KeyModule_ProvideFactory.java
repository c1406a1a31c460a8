/*
 * Exposes KeyModule's constant true marker as a Dagger Factory of Boolean. create returns one
 * shared instance, and get and provide both delegate to KeyModule.provide.
 */
package com.norsania.chat.ui.feature.roominfo;

import dagger.internal.Factory;

public final class RoomInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RoomInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RoomInfoViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM loads this holder, and so builds INSTANCE, only on first use, which gives lazy
   * one-time creation without locking.
   */
  private static final class InstanceHolder {
    private static final RoomInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RoomInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
