/*
 * Registers MyLinkViewModel with Hilt's ViewModel support through two Dagger modules. BindsModule
 * puts the view model into a ViewModel map keyed by its class. KeyModule adds a true entry under
 * that same class key to the key set Hilt consults.
 */
package com.norsania.chat.ui.feature.whisper;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MyLinkViewModel_HiltModules {
  private MyLinkViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MyLinkViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MyLinkViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MyLinkViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
