/*
 * Supplies RealWhisperRepository objects for Dagger by combining an ApiClient, the local
 * IdentityStore and the concrete RealRoomRepository. Each get() call resolves the three providers
 * in that order and builds a new repository through newInstance. The factory holds only the
 * providers, so create and the constructor are equivalent.
 */
package com.norsania.chat.data.remote;

import com.norsania.chat.data.local.IdentityStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealWhisperRepository_Factory implements Factory<RealWhisperRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<IdentityStore> identityProvider;

  private final Provider<RealRoomRepository> roomRepoProvider;

  public RealWhisperRepository_Factory(Provider<ApiClient> apiProvider,
      Provider<IdentityStore> identityProvider, Provider<RealRoomRepository> roomRepoProvider) {
    this.apiProvider = apiProvider;
    this.identityProvider = identityProvider;
    this.roomRepoProvider = roomRepoProvider;
  }

  @Override
  public RealWhisperRepository get() {
    return newInstance(apiProvider.get(), identityProvider.get(), roomRepoProvider.get());
  }

  public static RealWhisperRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<IdentityStore> identityProvider, Provider<RealRoomRepository> roomRepoProvider) {
    return new RealWhisperRepository_Factory(apiProvider, identityProvider, roomRepoProvider);
  }

  /**
   * Builds the repository directly from the three dependencies when they are already available,
   * skipping the providers.
   */
  public static RealWhisperRepository newInstance(ApiClient api, IdentityStore identity,
      RealRoomRepository roomRepo) {
    return new RealWhisperRepository(api, identity, roomRepo);
  }
}
