/*
 * Supplies RealRoomRepository objects for Dagger from an ApiClient provider and a RealtimeClient
 * provider. Each get() resolves both, the API client first, and passes them to newInstance, which
 * returns a new repository; create is a static alternative to the constructor.
 */
package com.norsania.chat.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealRoomRepository_Factory implements Factory<RealRoomRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  public RealRoomRepository_Factory(Provider<ApiClient> apiProvider,
      Provider<RealtimeClient> realtimeProvider) {
    this.apiProvider = apiProvider;
    this.realtimeProvider = realtimeProvider;
  }

  @Override
  public RealRoomRepository get() {
    return newInstance(apiProvider.get(), realtimeProvider.get());
  }

  public static RealRoomRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<RealtimeClient> realtimeProvider) {
    return new RealRoomRepository_Factory(apiProvider, realtimeProvider);
  }

  public static RealRoomRepository newInstance(ApiClient api, RealtimeClient realtime) {
    return new RealRoomRepository(api, realtime);
  }
}
