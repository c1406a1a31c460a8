/*
 * Builds ForceLogoutViewModel objects for Dagger: the factory keeps a provider of
 * RealAuthRepository, and each get() takes a repository from it and passes it to newInstance,
 * which calls the constructor.
 */
package com.norsania.chat.ui;

import com.norsania.chat.data.remote.RealAuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForceLogoutViewModel_Factory implements Factory<ForceLogoutViewModel> {
  private final Provider<RealAuthRepository> authRepoProvider;

  public ForceLogoutViewModel_Factory(Provider<RealAuthRepository> authRepoProvider) {
    this.authRepoProvider = authRepoProvider;
  }

  @Override
  public ForceLogoutViewModel get() {
    // The provider is asked again on every call, so whether view models share one repository
    // depends on how that provider is scoped.
    return newInstance(authRepoProvider.get());
  }

  public static ForceLogoutViewModel_Factory create(
      Provider<RealAuthRepository> authRepoProvider) {
    return new ForceLogoutViewModel_Factory(authRepoProvider);
  }

  public static ForceLogoutViewModel newInstance(RealAuthRepository authRepo) {
    return new ForceLogoutViewModel(authRepo);
  }
}
