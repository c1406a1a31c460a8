/*
 * Produces RoomsListViewModel objects from six stored providers: the RoomRepository interface and
 * the concrete RealRoomRepository, the API client, and the auth, connection and whisper
 * repositories. The providers are fixed at construction and read only inside get, so each new view
 * model receives whatever each provider returns on that call. newInstance is the path without
 * providers, taking dependencies that are already resolved.
 */
package com.norsania.chat.ui.feature.rooms;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.data.remote.RealRoomRepository;
import com.norsania.chat.domain.repo.AuthRepository;
import com.norsania.chat.domain.repo.ConnectionRepository;
import com.norsania.chat.domain.repo.RoomRepository;
import com.norsania.chat.domain.repo.WhisperRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoomsListViewModel_Factory implements Factory<RoomsListViewModel> {
  private final Provider<RoomRepository> roomRepoProvider;

  private final Provider<RealRoomRepository> realRoomRepoProvider;

  private final Provider<ApiClient> apiProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<ConnectionRepository> connectionRepoProvider;

  private final Provider<WhisperRepository> whisperRepoProvider;

  public RoomsListViewModel_Factory(Provider<RoomRepository> roomRepoProvider,
      Provider<RealRoomRepository> realRoomRepoProvider, Provider<ApiClient> apiProvider,
      Provider<AuthRepository> authRepoProvider,
      Provider<ConnectionRepository> connectionRepoProvider,
      Provider<WhisperRepository> whisperRepoProvider) {
    this.roomRepoProvider = roomRepoProvider;
    this.realRoomRepoProvider = realRoomRepoProvider;
    this.apiProvider = apiProvider;
    this.authRepoProvider = authRepoProvider;
    this.connectionRepoProvider = connectionRepoProvider;
    this.whisperRepoProvider = whisperRepoProvider;
  }

  @Override
  public RoomsListViewModel get() {
    // Each of the six providers is read exactly once per get, in the constructor's parameter
    // order. Any exception from a provider stops construction, and earlier results are simply
    // dropped.
    return newInstance(roomRepoProvider.get(), realRoomRepoProvider.get(), apiProvider.get(), authRepoProvider.get(), connectionRepoProvider.get(), whisperRepoProvider.get());
  }

  /**
   * Static counterpart to the constructor, taking the same six providers in the same order.
   */
  public static RoomsListViewModel_Factory create(Provider<RoomRepository> roomRepoProvider,
      Provider<RealRoomRepository> realRoomRepoProvider, Provider<ApiClient> apiProvider,
      Provider<AuthRepository> authRepoProvider,
      Provider<ConnectionRepository> connectionRepoProvider,
      Provider<WhisperRepository> whisperRepoProvider) {
    return new RoomsListViewModel_Factory(roomRepoProvider, realRoomRepoProvider, apiProvider, authRepoProvider, connectionRepoProvider, whisperRepoProvider);
  }

  /**
   * The arguments go to the RoomsListViewModel constructor unchanged, so their order here must
   * match that constructor's parameters exactly.
   */
  public static RoomsListViewModel newInstance(RoomRepository roomRepo,
      RealRoomRepository realRoomRepo, ApiClient api, AuthRepository authRepo,
      ConnectionRepository connectionRepo, WhisperRepository whisperRepo) {
    return new RoomsListViewModel(roomRepo, realRoomRepo, api, authRepo, connectionRepo, whisperRepo);
  }
}
