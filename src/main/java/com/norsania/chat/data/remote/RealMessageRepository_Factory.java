/*
 * Builds RealMessageRepository objects for Dagger from seven providers: the API client, the
 * realtime client, the concrete room repository, the AuthRepository interface and three DAOs.
 * get() resolves each provider once per call, in constructor order, and hands the results to
 * newInstance; create and the constructor only store the providers. The room repository is
 * requested by its concrete class, while the auth repository is requested by interface, so the
 * graph needs a binding from AuthRepository to some implementation.
 */
package com.norsania.chat.data.remote;

import com.norsania.chat.data.local.db.MessageDao;
import com.norsania.chat.data.local.db.OutboxDao;
import com.norsania.chat.data.local.db.RoomSyncDao;
import com.norsania.chat.domain.repo.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealMessageRepository_Factory implements Factory<RealMessageRepository> {
  private final Provider<ApiClient> apiProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  private final Provider<RealRoomRepository> roomRepoProvider;

  /**
   * Requested by interface type, so which AuthRepository implementation arrives is decided by a
   * binding elsewhere in the graph.
   */
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<RoomSyncDao> roomSyncDaoProvider;

  public RealMessageRepository_Factory(Provider<ApiClient> apiProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<RealRoomRepository> roomRepoProvider,
      Provider<AuthRepository> authRepoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<OutboxDao> outboxDaoProvider, Provider<RoomSyncDao> roomSyncDaoProvider) {
    this.apiProvider = apiProvider;
    this.realtimeProvider = realtimeProvider;
    this.roomRepoProvider = roomRepoProvider;
    this.authRepoProvider = authRepoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.outboxDaoProvider = outboxDaoProvider;
    this.roomSyncDaoProvider = roomSyncDaoProvider;
  }

  @Override
  public RealMessageRepository get() {
    // Nothing is cached here: each call returns a new repository, and the providers are asked in
    // the listed order every time.
    return newInstance(apiProvider.get(), realtimeProvider.get(), roomRepoProvider.get(), authRepoProvider.get(), messageDaoProvider.get(), outboxDaoProvider.get(), roomSyncDaoProvider.get());
  }

  public static RealMessageRepository_Factory create(Provider<ApiClient> apiProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<RealRoomRepository> roomRepoProvider,
      Provider<AuthRepository> authRepoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<OutboxDao> outboxDaoProvider, Provider<RoomSyncDao> roomSyncDaoProvider) {
    return new RealMessageRepository_Factory(apiProvider, realtimeProvider, roomRepoProvider, authRepoProvider, messageDaoProvider, outboxDaoProvider, roomSyncDaoProvider);
  }

  /**
   * Static entry point for building a repository from dependencies already obtained, bypassing the
   * providers.
   */
  public static RealMessageRepository newInstance(ApiClient api, RealtimeClient realtime,
      RealRoomRepository roomRepo, AuthRepository authRepo, MessageDao messageDao,
      OutboxDao outboxDao, RoomSyncDao roomSyncDao) {
    return new RealMessageRepository(api, realtime, roomRepo, authRepo, messageDao, outboxDao, roomSyncDao);
  }
}
