/*
 * Wraps KeyModule.provide() as a Dagger factory of Boolean. One shared instance serves every
 * caller, and its value is always true.
 */
package com.norsania.chat.ui.feature.whisper;

import dagger.internal.Factory;

public final class SenderLandingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SenderLandingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SenderLandingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on first use by create(), so INSTANCE is built once and
   * returned on every later call.
   */
  private static final class InstanceHolder {
    private static final SenderLandingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SenderLandingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
