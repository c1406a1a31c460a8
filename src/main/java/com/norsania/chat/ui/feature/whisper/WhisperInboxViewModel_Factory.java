/*
 * Creates WhisperInboxViewModel instances for Dagger from a WhisperRepository provider. get() asks
 * the provider for a repository each time it runs and passes it to newInstance. The static
 * newInstance lets code that already holds a repository build the view model directly.
 */
package com.norsania.chat.ui.feature.whisper;

import com.norsania.chat.domain.repo.WhisperRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhisperInboxViewModel_Factory implements Factory<WhisperInboxViewModel> {
  private final Provider<WhisperRepository> repoProvider;

  public WhisperInboxViewModel_Factory(Provider<WhisperRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public WhisperInboxViewModel get() {
    // Each call creates a new view model, because newInstance always uses new.
    return newInstance(repoProvider.get());
  }

  public static WhisperInboxViewModel_Factory create(Provider<WhisperRepository> repoProvider) {
    return new WhisperInboxViewModel_Factory(repoProvider);
  }

  public static WhisperInboxViewModel newInstance(WhisperRepository repo) {
    return new WhisperInboxViewModel(repo);
  }
}
