/*
 * Supplies OutboxDao to the Dagger graph. get() resolves the ChatDatabase through dbProvider and
 * passes it to the static provideOutboxDao, which does the module call and the null check.
 */
package com.norsania.chat.di;

import com.norsania.chat.data.local.db.ChatDatabase;
import com.norsania.chat.data.local.db.OutboxDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get() asks the database for the DAO again through the module method.
 */
public final class DatabaseModule_ProvideOutboxDaoFactory implements Factory<OutboxDao> {
  /**
   * The database is looked up on each get() through this provider, not captured when the factory
   * is built.
   */
  private final Provider<ChatDatabase> dbProvider;

  public DatabaseModule_ProvideOutboxDaoFactory(Provider<ChatDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OutboxDao get() {
    return provideOutboxDao(dbProvider.get());
  }

  /**
   * Equivalent to the constructor; nothing is resolved until get() is called.
   */
  public static DatabaseModule_ProvideOutboxDaoFactory create(
      Provider<ChatDatabase> dbProvider) {
    return new DatabaseModule_ProvideOutboxDaoFactory(dbProvider);
  }

  /**
   * Calls the module method on DatabaseModule.INSTANCE. If that method returns null,
   * checkNotNullFromProvides throws a NullPointerException instead of passing null to a dependent.
   */
  public static OutboxDao provideOutboxDao(ChatDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideOutboxDao(db));
  }
}
