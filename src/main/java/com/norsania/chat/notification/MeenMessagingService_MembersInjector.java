/*
 * Fills three fields of an existing MeenMessagingService, an ApiClient, the concrete
 * RealRoomRepository and a WhisperRepository, by assigning them directly, so those fields must be
 * reachable from this package. injectMembers resolves each provider once per call and sets the
 * fields in that order. The static inject methods each set one field from a value already in hand,
 * with no provider involved.
 */
package com.norsania.chat.notification;

import com.norsania.chat.data.remote.ApiClient;
import com.norsania.chat.data.remote.RealRoomRepository;
import com.norsania.chat.domain.repo.WhisperRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeenMessagingService_MembersInjector implements MembersInjector<MeenMessagingService> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<RealRoomRepository> roomRepositoryProvider;

  private final Provider<WhisperRepository> whisperRepositoryProvider;

  public MeenMessagingService_MembersInjector(Provider<ApiClient> apiClientProvider,
      Provider<RealRoomRepository> roomRepositoryProvider,
      Provider<WhisperRepository> whisperRepositoryProvider) {
    this.apiClientProvider = apiClientProvider;
    this.roomRepositoryProvider = roomRepositoryProvider;
    this.whisperRepositoryProvider = whisperRepositoryProvider;
  }

  public static MembersInjector<MeenMessagingService> create(Provider<ApiClient> apiClientProvider,
      Provider<RealRoomRepository> roomRepositoryProvider,
      Provider<WhisperRepository> whisperRepositoryProvider) {
    return new MeenMessagingService_MembersInjector(apiClientProvider, roomRepositoryProvider, whisperRepositoryProvider);
  }

  @Override
  public void injectMembers(MeenMessagingService instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectRoomRepository(instance, roomRepositoryProvider.get());
    injectWhisperRepository(instance, whisperRepositoryProvider.get());
  }

  public static void injectApiClient(MeenMessagingService instance, ApiClient apiClient) {
    instance.apiClient = apiClient;
  }

  public static void injectRoomRepository(MeenMessagingService instance,
      RealRoomRepository roomRepository) {
    instance.roomRepository = roomRepository;
  }

  /**
   * Takes the WhisperRepository interface, so the object assigned is whatever implementation the
   * graph binds to it.
   */
  public static void injectWhisperRepository(MeenMessagingService instance,
      WhisperRepository whisperRepository) {
    instance.whisperRepository = whisperRepository;
  }
}
