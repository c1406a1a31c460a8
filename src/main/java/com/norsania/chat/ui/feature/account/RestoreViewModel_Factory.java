/*
 * Builds RestoreViewModel objects from an AuthRepository provider and an IdentityStore provider.
 * Each get() asks both providers for a value and forwards them to newInstance, which runs the
 * constructor.
 */
package com.norsania.chat.ui.feature.account;

import com.norsania.chat.data.local.IdentityStore;
import com.norsania.chat.domain.repo.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RestoreViewModel_Factory implements Factory<RestoreViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<IdentityStore> identityProvider;

  public RestoreViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<IdentityStore> identityProvider) {
    this.authProvider = authProvider;
    this.identityProvider = identityProvider;
  }

  @Override
  public RestoreViewModel get() {
    // Providers are asked on every call, so repeated get() calls yield new view models that may or
    // may not share dependencies, depending on provider scope.
    return newInstance(authProvider.get(), identityProvider.get());
  }

  public static RestoreViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<IdentityStore> identityProvider) {
    return new RestoreViewModel_Factory(authProvider, identityProvider);
  }

  /**
   * Argument order mirrors the constructor: auth repository first, then identity store.
   */
  public static RestoreViewModel newInstance(AuthRepository auth, IdentityStore identity) {
    return new RestoreViewModel(auth, identity);
  }
}
