/*
 * Supplies RealConnectionRepository objects for Dagger: each get() call resolves the
 * RealtimeClient provider and builds a new repository around the result, and newInstance does the
 * same for a client already in hand.
 */
package com.norsania.chat.data.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealConnectionRepository_Factory implements Factory<RealConnectionRepository> {
  private final Provider<RealtimeClient> realtimeProvider;

  public RealConnectionRepository_Factory(Provider<RealtimeClient> realtimeProvider) {
    this.realtimeProvider = realtimeProvider;
  }

  @Override
  public RealConnectionRepository get() {
    return newInstance(realtimeProvider.get());
  }

  public static RealConnectionRepository_Factory create(Provider<RealtimeClient> realtimeProvider) {
    return new RealConnectionRepository_Factory(realtimeProvider);
  }

  public static RealConnectionRepository newInstance(RealtimeClient realtime) {
    return new RealConnectionRepository(realtime);
  }
}
