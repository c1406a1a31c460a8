/*
 * Builds ChatViewModel instances from six dependency providers: an auth repository, a room
 * repository, a message repository, a concrete RealRoomRepository, the API client and a Context.
 * The constructor and create() only store the providers. Each get() then asks every provider once
 * and passes the results to newInstance, which runs the view model's constructor. newInstance can
 * also be called with ready-made instances, without any provider.
 */
package com.norsania.chat.ui.feature.chat;

import android.content.Context;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.data.remote.RealRoomRepository;
import com.norsania.chat.domain.repo.AuthRepository;
import com.norsania.chat.domain.repo.MessageRepository;
import com.norsania.chat.domain.repo.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatViewModel_Factory implements Factory<ChatViewModel> {
  /**
   * The factory keeps providers rather than their values, so each dependency is fetched again on
   * every get().
   */
  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<RoomRepository> roomRepoProvider;

  private final Provider<MessageRepository> messageRepoProvider;

  private final Provider<RealRoomRepository> realRoomRepoProvider;

  private final Provider<ApiClient> apiProvider;

  private final Provider<Context> contextProvider;

  public ChatViewModel_Factory(Provider<AuthRepository> authRepoProvider,
      Provider<RoomRepository> roomRepoProvider, Provider<MessageRepository> messageRepoProvider,
      Provider<RealRoomRepository> realRoomRepoProvider, Provider<ApiClient> apiProvider,
      Provider<Context> contextProvider) {
    this.authRepoProvider = authRepoProvider;
    this.roomRepoProvider = roomRepoProvider;
    this.messageRepoProvider = messageRepoProvider;
    this.realRoomRepoProvider = realRoomRepoProvider;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatViewModel get() {
    // The providers are called left to right in the view model's parameter order. Nothing is
    // cached, so two calls return two separate view models.
    return newInstance(authRepoProvider.get(), roomRepoProvider.get(), messageRepoProvider.get(), realRoomRepoProvider.get(), apiProvider.get(), contextProvider.get());
  }

  public static ChatViewModel_Factory create(Provider<AuthRepository> authRepoProvider,
      Provider<RoomRepository> roomRepoProvider, Provider<MessageRepository> messageRepoProvider,
      Provider<RealRoomRepository> realRoomRepoProvider, Provider<ApiClient> apiProvider,
      Provider<Context> contextProvider) {
    return new ChatViewModel_Factory(authRepoProvider, roomRepoProvider, messageRepoProvider, realRoomRepoProvider, apiProvider, contextProvider);
  }

  /**
   * The argument order must match the ChatViewModel constructor exactly, or the wrong repositories
   * are passed in.
   */
  public static ChatViewModel newInstance(AuthRepository authRepo, RoomRepository roomRepo,
      MessageRepository messageRepo, RealRoomRepository realRoomRepo, ApiClient api,
      Context context) {
    return new ChatViewModel(authRepo, roomRepo, messageRepo, realRoomRepo, api, context);
  }
}
