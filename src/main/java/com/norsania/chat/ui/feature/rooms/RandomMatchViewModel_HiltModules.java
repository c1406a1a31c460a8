/*
 * Registers RandomMatchViewModel with Hilt's view model lookup through two Dagger modules keyed by
 * its class. BindsModule maps that key to the view model as a ViewModel, and KeyModule adds the
 * same key to the Hilt key set.
 */
package com.norsania.chat.ui.feature.rooms;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RandomMatchViewModel_HiltModules {
  private RandomMatchViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RandomMatchViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RandomMatchViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RandomMatchViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value only marks the key; the value itself is not read here.
      return true;
    }
  }
}
