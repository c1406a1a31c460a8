/*
 * Registers RestoreViewModel with Hilt's view-model maps using one class key. BindsModule maps
 * that key to the view model, and KeyModule maps it to true so the class shows up in the key set;
 * both must name RestoreViewModel.
 */
package com.norsania.chat.ui.feature.account;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RestoreViewModel_HiltModules {
  private RestoreViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RestoreViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(RestoreViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RestoreViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // A fixed true suffices, since the key-set map is read for its keys, not its values.
      return true;
    }
  }
}
