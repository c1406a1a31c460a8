/*
 * Supplies the Dagger graph with a ChatDatabase. get() reads a Context from the injected provider
 * and passes it to the static provideChatDatabase, which forwards to DatabaseModule.INSTANCE.
 */
package com.norsania.chat.di;

import android.content.Context;
import com.norsania.chat.data.local.db.ChatDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every get() builds a database through the module method; the component keeps a single one,
 * since that method is @Singleton.
 */
public final class DatabaseModule_ProvideChatDatabaseFactory implements Factory<ChatDatabase> {
  /**
   * Kept as a Provider, so no Context is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideChatDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatDatabase get() {
    return provideChatDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideChatDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideChatDatabaseFactory(contextProvider);
  }

  public static ChatDatabase provideChatDatabase(Context context) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so no dependent ever receives a null database.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChatDatabase(context));
  }
}
