/*
 * Supplies the RoomSyncDao for Dagger. On each get() call it takes a ChatDatabase from the
 * provider and asks DatabaseModule's shared INSTANCE to derive the DAO from it.
 */
package com.norsania.chat.di;

import com.norsania.chat.data.local.db.ChatDatabase;
import com.norsania.chat.data.local.db.RoomSyncDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideRoomSyncDaoFactory implements Factory<RoomSyncDao> {
  private final Provider<ChatDatabase> dbProvider;

  public DatabaseModule_ProvideRoomSyncDaoFactory(Provider<ChatDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public RoomSyncDao get() {
    return provideRoomSyncDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideRoomSyncDaoFactory create(
      Provider<ChatDatabase> dbProvider) {
    return new DatabaseModule_ProvideRoomSyncDaoFactory(dbProvider);
  }

  public static RoomSyncDao provideRoomSyncDao(ChatDatabase db) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing DAO fails here at injection time rather than at first use.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRoomSyncDao(db));
  }
}
