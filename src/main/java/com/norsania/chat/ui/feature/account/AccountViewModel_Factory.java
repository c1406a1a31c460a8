/*
 * Builds AccountViewModel objects from two providers, one for AuthRepository and one for
 * IdentityStore. get() fetches one of each and hands them to newInstance, which calls the
 * constructor.
 */
package com.norsania.chat.ui.feature.account;

import com.norsania.chat.data.local.IdentityStore;
import com.norsania.chat.domain.repo.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<IdentityStore> identityProvider;

  public AccountViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<IdentityStore> identityProvider) {
    this.authProvider = authProvider;
    this.identityProvider = identityProvider;
  }

  @Override
  public AccountViewModel get() {
    // Both dependencies are fetched fresh on each call, auth first and identity second, matching
    // the constructor's argument order.
    return newInstance(authProvider.get(), identityProvider.get());
  }

  public static AccountViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<IdentityStore> identityProvider) {
    return new AccountViewModel_Factory(authProvider, identityProvider);
  }

  /**
   * Static so a caller that already holds both dependencies can build the view model without a
   * factory instance.
   */
  public static AccountViewModel newInstance(AuthRepository auth, IdentityStore identity) {
    return new AccountViewModel(auth, identity);
  }
}
