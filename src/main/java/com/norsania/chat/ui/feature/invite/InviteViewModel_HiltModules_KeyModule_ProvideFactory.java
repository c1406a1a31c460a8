/*
 * Supplies the key-set entry for InviteViewModel as a Boolean. get() boxes the true returned by
 * KeyModule.provide(). create() always returns one shared instance, built on first use by the
 * holder class's static initialisation.
 */
package com.norsania.chat.ui.feature.invite;

import dagger.internal.Factory;

public final class InviteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InviteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InviteViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final InviteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InviteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
