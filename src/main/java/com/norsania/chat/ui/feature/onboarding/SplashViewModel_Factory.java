package com.norsania.chat.ui.feature.onboarding;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.data.remote.RealAuthRepository;
import com.norsania.chat.domain.repo.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SplashViewModel from the AuthRepository, the concrete RealAuthRepository and the API
 * client. These arrive as two separate providers.
 */
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<RealAuthRepository> realAuthRepoProvider;

  private final Provider<ApiClient> apiClientProvider;

  public SplashViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<RealAuthRepository> realAuthRepoProvider,
      Provider<ApiClient> apiClientProvider) {
    this.authRepoProvider = authRepoProvider;
    this.realAuthRepoProvider = realAuthRepoProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SplashViewModel get() {
    // Each call asks all three providers again, in constructor order, and returns a new view
    // model.
    return newInstance(authRepoProvider.get(), realAuthRepoProvider.get(), apiClientProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<RealAuthRepository> realAuthRepoProvider,
      Provider<ApiClient> apiClientProvider) {
    return new SplashViewModel_Factory(authRepoProvider, realAuthRepoProvider, apiClientProvider);
  }

  /**
   * The argument order must match the SplashViewModel constructor, and the two repository
   * arguments are not interchangeable.
   */
  public static SplashViewModel newInstance(AuthRepository authRepo,
      RealAuthRepository realAuthRepo, ApiClient apiClient) {
    return new SplashViewModel(authRepo, realAuthRepo, apiClient);
  }
}
