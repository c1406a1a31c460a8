/*
 * Creates MyLinkViewModel instances for Dagger from a WhisperRepository provider. get() asks the
 * provider for a repository on every call and passes it to newInstance. Code that already holds a
 * repository can call the static newInstance directly.
 */
package com.norsania.chat.ui.feature.whisper;

import com.norsania.chat.domain.repo.WhisperRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyLinkViewModel_Factory implements Factory<MyLinkViewModel> {
  private final Provider<WhisperRepository> repoProvider;

  public MyLinkViewModel_Factory(Provider<WhisperRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MyLinkViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static MyLinkViewModel_Factory create(Provider<WhisperRepository> repoProvider) {
    return new MyLinkViewModel_Factory(repoProvider);
  }

  public static MyLinkViewModel newInstance(WhisperRepository repo) {
    return new MyLinkViewModel(repo);
  }
}
