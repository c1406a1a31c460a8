/*
 * Registers ForceLogoutViewModel in Hilt's view-model maps under one class key. BindsModule maps
 * that key to the view model instance, and KeyModule maps the same key to a true flag so the class
 * is counted among the key set. Both annotations must name the same class or the entries will not
 * line up.
 */
package com.norsania.chat.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ForceLogoutViewModel_HiltModules {
  private ForceLogoutViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ForceLogoutViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ForceLogoutViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ForceLogoutViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is only a marker, so the key's presence in the key-set map is what counts.
      return true;
    }
  }
}
