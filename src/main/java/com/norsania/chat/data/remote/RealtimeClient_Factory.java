/*
 * Supplies RealtimeClient objects for Dagger: each get() resolves the ApiClient provider and wraps
 * the result in a new RealtimeClient, so every realtime client is built on an ApiClient instance.
 */
package com.norsania.chat.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealtimeClient_Factory implements Factory<RealtimeClient> {
  private final Provider<ApiClient> apiProvider;

  public RealtimeClient_Factory(Provider<ApiClient> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public RealtimeClient get() {
    return newInstance(apiProvider.get());
  }

  public static RealtimeClient_Factory create(Provider<ApiClient> apiProvider) {
    return new RealtimeClient_Factory(apiProvider);
  }

  public static RealtimeClient newInstance(ApiClient api) {
    return new RealtimeClient(api);
  }
}
