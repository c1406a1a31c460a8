/*
 * Creates WhisperOpenedViewModel instances for Dagger from two providers, one for the whisper
 * repository and one for the saved-state handle. The constructor only stores the providers. get()
 * fetches both values when called and passes them to newInstance, which builds a fresh view model
 * each time.
 */
package com.norsania.chat.ui.feature.whisper;

import androidx.lifecycle.SavedStateHandle;

import com.norsania.chat.domain.repo.WhisperRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhisperOpenedViewModel_Factory implements Factory<WhisperOpenedViewModel> {
  private final Provider<WhisperRepository> repoProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public WhisperOpenedViewModel_Factory(Provider<WhisperRepository> repoProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.repoProvider = repoProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public WhisperOpenedViewModel get() {
    // The repository comes first and the saved-state handle second, matching the
    // WhisperOpenedViewModel constructor. Swapping the order would not compile, because the types
    // differ.
    return newInstance(repoProvider.get(), savedStateProvider.get());
  }

  public static WhisperOpenedViewModel_Factory create(Provider<WhisperRepository> repoProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new WhisperOpenedViewModel_Factory(repoProvider, savedStateProvider);
  }

  public static WhisperOpenedViewModel newInstance(WhisperRepository repo,
      SavedStateHandle savedState) {
    return new WhisperOpenedViewModel(repo, savedState);
  }
}
