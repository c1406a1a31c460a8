/*
 * Builds ProfileViewModel objects from three stored providers: an auth repository, an API client
 * and an Android Context. Each call to get reads each provider once and passes the results, in
 * constructor order, to newInstance. create and the public constructor build the same factory.
 * newInstance builds the view model from dependencies that are already resolved, with no providers
 * involved.
 */
package com.norsania.chat.ui.feature.profile;

import android.content.Context;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.domain.repo.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Context> contextProvider;

  public ProfileViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<ApiClient> apiClientProvider, Provider<Context> contextProvider) {
    this.authRepoProvider = authRepoProvider;
    this.apiClientProvider = apiClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each provider is read again on every get, so two view models share an object only if its
    // provider returns the same one both times.
    return newInstance(authRepoProvider.get(), apiClientProvider.get(), contextProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<ApiClient> apiClientProvider, Provider<Context> contextProvider) {
    return new ProfileViewModel_Factory(authRepoProvider, apiClientProvider, contextProvider);
  }

  public static ProfileViewModel newInstance(AuthRepository authRepo, ApiClient apiClient,
      Context context) {
    return new ProfileViewModel(authRepo, apiClient, context);
  }
}
