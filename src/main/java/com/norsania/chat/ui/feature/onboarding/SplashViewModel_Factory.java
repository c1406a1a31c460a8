package com.norsania.chat.ui.feature.onboarding;

import android.content.Context;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.data.remote.RealAuthRepository;
import com.norsania.chat.domain.repo.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a SplashViewModel from the AuthRepository, the concrete RealAuthRepository, the API
 * client and the application context. The two repositories arrive as two separate providers.
 */
public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<RealAuthRepository> realAuthRepoProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<Context> contextProvider;

  public SplashViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<RealAuthRepository> realAuthRepoProvider,
      Provider<ApiClient> apiClientProvider, Provider<Context> contextProvider) {
    this.authRepoProvider = authRepoProvider;
    this.realAuthRepoProvider = realAuthRepoProvider;
    this.apiClientProvider = apiClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SplashViewModel get() {
    // Each call asks all four providers again, in constructor order, and returns a new view
    // model.
    return newInstance(authRepoProvider.get(), realAuthRepoProvider.get(), apiClientProvider.get(),
        contextProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<RealAuthRepository> realAuthRepoProvider,
      Provider<ApiClient> apiClientProvider, Provider<Context> contextProvider) {
    return new SplashViewModel_Factory(authRepoProvider, realAuthRepoProvider, apiClientProvider,
        contextProvider);
  }

  /**
   * The argument order must match the SplashViewModel constructor, and the two repository
   * arguments are not interchangeable.
   */
  public static SplashViewModel newInstance(AuthRepository authRepo,
      RealAuthRepository realAuthRepo, ApiClient apiClient, Context context) {
    return new SplashViewModel(authRepo, realAuthRepo, apiClient, context);
  }
}
