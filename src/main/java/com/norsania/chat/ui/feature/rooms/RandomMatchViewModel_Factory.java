/*
 * Builds RandomMatchViewModel objects from three stored providers: the API client, the concrete
 * RealRoomRepository and the RealtimeClient. The providers are kept from construction and read
 * only inside get, so each new view model receives whatever each provider returns at that moment.
 * create is a static path that gives the same result as the constructor. newInstance builds the
 * view model from dependencies that are already resolved.
 */
package com.norsania.chat.ui.feature.rooms;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.data.remote.RealRoomRepository;
import com.norsania.chat.data.remote.RealtimeClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RandomMatchViewModel_Factory implements Factory<RandomMatchViewModel> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<RealRoomRepository> realRoomRepoProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  public RandomMatchViewModel_Factory(Provider<ApiClient> apiProvider,
      Provider<RealRoomRepository> realRoomRepoProvider, Provider<RealtimeClient> realtimeProvider) {
    this.apiProvider = apiProvider;
    this.realRoomRepoProvider = realRoomRepoProvider;
    this.realtimeProvider = realtimeProvider;
  }

  @Override
  public RandomMatchViewModel get() {
    // Providers are read once each, in constructor order (API, room repository, realtime). An
    // exception from any of them stops construction before the view model exists.
    return newInstance(apiProvider.get(), realRoomRepoProvider.get(), realtimeProvider.get());
  }

  public static RandomMatchViewModel_Factory create(Provider<ApiClient> apiProvider,
      Provider<RealRoomRepository> realRoomRepoProvider,
      Provider<RealtimeClient> realtimeProvider) {
    return new RandomMatchViewModel_Factory(apiProvider, realRoomRepoProvider, realtimeProvider);
  }

  public static RandomMatchViewModel newInstance(ApiClient api, RealRoomRepository realRoomRepo,
      RealtimeClient realtime) {
    return new RandomMatchViewModel(api, realRoomRepo, realtime);
  }
}
