/*
 * Builds RealAuthRepository objects for Dagger from seven providers: the API client, the realtime
 * client, the room repository, three database DAOs and an Android Context. Each get() call
 * resolves every provider once, in the order of the constructor's arguments, and passes the
 * results to newInstance, which calls the constructor directly. The factory keeps no state beyond
 * the providers, so create and the public constructor are interchangeable ways to build it.
 */
package com.norsania.chat.data.remote;

import android.content.Context;

import com.norsania.chat.data.local.db.MessageDao;
import com.norsania.chat.data.local.db.OutboxDao;
import com.norsania.chat.data.local.db.RoomSyncDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealAuthRepository_Factory implements Factory<RealAuthRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  private final Provider<RealRoomRepository> roomRepoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<RoomSyncDao> roomSyncDaoProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public RealAuthRepository_Factory(Provider<ApiClient> apiProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<RealRoomRepository> roomRepoProvider,
      Provider<MessageDao> messageDaoProvider, Provider<OutboxDao> outboxDaoProvider,
      Provider<RoomSyncDao> roomSyncDaoProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.realtimeProvider = realtimeProvider;
    this.roomRepoProvider = roomRepoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.outboxDaoProvider = outboxDaoProvider;
    this.roomSyncDaoProvider = roomSyncDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RealAuthRepository get() {
    // Every call builds a new RealAuthRepository; whether its dependencies are shared between
    // calls depends on how each provider is bound, not on this factory.
    return newInstance(apiProvider.get(), realtimeProvider.get(), roomRepoProvider.get(), messageDaoProvider.get(), outboxDaoProvider.get(), roomSyncDaoProvider.get(), contextProvider.get());
  }

  public static RealAuthRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<RealRoomRepository> roomRepoProvider,
      Provider<MessageDao> messageDaoProvider, Provider<OutboxDao> outboxDaoProvider,
      Provider<RoomSyncDao> roomSyncDaoProvider, Provider<Context> contextProvider) {
    return new RealAuthRepository_Factory(apiProvider, realtimeProvider, roomRepoProvider, messageDaoProvider, outboxDaoProvider, roomSyncDaoProvider, contextProvider);
  }

  /**
   * Static, so a repository can be built from dependencies already in hand without going through
   * any provider.
   */
  public static RealAuthRepository newInstance(ApiClient api, RealtimeClient realtime,
      RealRoomRepository roomRepo, MessageDao messageDao, OutboxDao outboxDao,
      RoomSyncDao roomSyncDao, Context context) {
    return new RealAuthRepository(api, realtime, roomRepo, messageDao, outboxDao, roomSyncDao, context);
  }
}
