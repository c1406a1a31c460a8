/*
 * Creates SenderLandingViewModel instances for Dagger from five providers: the whisper repository,
 * the identity store, the API client, the application context and the saved-state handle. The
 * constructor only stores the providers and fetches nothing. get() asks each provider for a value
 * only when it is called and hands the values to newInstance.
 */
package com.norsania.chat.ui.feature.whisper;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.norsania.chat.data.local.IdentityStore;
import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.domain.repo.WhisperRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SenderLandingViewModel_Factory implements Factory<SenderLandingViewModel> {
  private final Provider<WhisperRepository> repoProvider;

  private final Provider<IdentityStore> identityProvider;

  private final Provider<ApiClient> apiProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public SenderLandingViewModel_Factory(Provider<WhisperRepository> repoProvider,
      Provider<IdentityStore> identityProvider, Provider<ApiClient> apiProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateProvider) {
    this.repoProvider = repoProvider;
    this.identityProvider = identityProvider;
    this.apiProvider = apiProvider;
    this.appContextProvider = appContextProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public SenderLandingViewModel get() {
    // The providers are read in the order of the SenderLandingViewModel constructor parameters.
    // Each call builds a new view model, because newInstance always uses new.
    return newInstance(repoProvider.get(), identityProvider.get(), apiProvider.get(), appContextProvider.get(), savedStateProvider.get());
  }

  public static SenderLandingViewModel_Factory create(Provider<WhisperRepository> repoProvider,
      Provider<IdentityStore> identityProvider, Provider<ApiClient> apiProvider,
      Provider<Context> appContextProvider, Provider<SavedStateHandle> savedStateProvider) {
    return new SenderLandingViewModel_Factory(repoProvider, identityProvider, apiProvider, appContextProvider, savedStateProvider);
  }

  /**
   * Code that already holds all five dependencies can build the view model without providers. The
   * arguments must stay in constructor order: repository, identity, API, context, saved state.
   */
  public static SenderLandingViewModel newInstance(WhisperRepository repo,
      IdentityStore identity, ApiClient api, Context appContext, SavedStateHandle savedState) {
    return new SenderLandingViewModel(repo, identity, api, appContext, savedState);
  }
}
