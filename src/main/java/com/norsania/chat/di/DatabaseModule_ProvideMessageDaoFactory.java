/*
 * Supplies MessageDao to the Dagger graph. get() pulls a ChatDatabase from dbProvider and hands it
 * to the static provideMessageDao, which callers can also use without building a factory.
 */
package com.norsania.chat.di;

import com.norsania.chat.data.local.db.ChatDatabase;
import com.norsania.chat.data.local.db.MessageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get() asks the database for the DAO again through the module method.
 */
public final class DatabaseModule_ProvideMessageDaoFactory implements Factory<MessageDao> {
  /**
   * Holding a Provider instead of the database defers resolving ChatDatabase until a DAO is
   * requested.
   */
  private final Provider<ChatDatabase> dbProvider;

  public DatabaseModule_ProvideMessageDaoFactory(Provider<ChatDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MessageDao get() {
    return provideMessageDao(dbProvider.get());
  }

  /**
   * Same as calling the constructor: it only stores the provider and does no other work.
   */
  public static DatabaseModule_ProvideMessageDaoFactory create(
      Provider<ChatDatabase> dbProvider) {
    return new DatabaseModule_ProvideMessageDaoFactory(dbProvider);
  }

  /**
   * Calls the module method on DatabaseModule.INSTANCE. If that method returns null,
   * checkNotNullFromProvides throws a NullPointerException instead of passing null to a dependent.
   */
  public static MessageDao provideMessageDao(ChatDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMessageDao(db));
  }
}
