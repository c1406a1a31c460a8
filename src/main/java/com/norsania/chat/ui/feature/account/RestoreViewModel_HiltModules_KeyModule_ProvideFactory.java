/*
 * Supplies the Boolean key-set entry for RestoreViewModel. create() returns a single shared
 * instance, and get() and provide() both forward to KeyModule.provide(), which returns true.
 */
package com.norsania.chat.ui.feature.account;

import dagger.internal.Factory;

public final class RestoreViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RestoreViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RestoreViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder creates the shared factory only when create() first reaches it.
   */
  private static final class InstanceHolder {
    private static final RestoreViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RestoreViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
