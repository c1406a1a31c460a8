/*
 * Supplies the Boolean key-set entry for BrowseRoomsViewModel. create() returns one shared
 * instance, and get() and provide() both call KeyModule.provide(), which returns true.
 */
package com.norsania.chat.ui.feature.browse;

import dagger.internal.Factory;

public final class BrowseRoomsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BrowseRoomsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BrowseRoomsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds the shared factory lazily, the first time create() reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final BrowseRoomsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BrowseRoomsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
