/*
 * Supplies the Boolean key-set entry for ForceLogoutViewModel. create() hands back one shared
 * instance, and both get() and provide() end in KeyModule.provide(), which returns true.
 */
package com.norsania.chat.ui;

import dagger.internal.Factory;

public final class ForceLogoutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ForceLogoutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ForceLogoutViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers building the single factory until create() first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final ForceLogoutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ForceLogoutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
