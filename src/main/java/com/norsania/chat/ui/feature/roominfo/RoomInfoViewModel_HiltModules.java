/*
 * Registers RoomInfoViewModel with Hilt's view model lookup through two Dagger modules keyed by
 * its class. BindsModule maps that key to the view model as a ViewModel, and KeyModule adds the
 * same key to the Hilt key set.
 */
package com.norsania.chat.ui.feature.roominfo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RoomInfoViewModel_HiltModules {
  private RoomInfoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RoomInfoViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RoomInfoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RoomInfoViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value only marks the key; the value itself is not read here.
      return true;
    }
  }
}
