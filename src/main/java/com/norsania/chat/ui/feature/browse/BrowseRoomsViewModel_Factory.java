/*
 * Builds BrowseRoomsViewModel objects for Dagger from a RoomRepository provider; get() pulls one
 * repository and passes it to newInstance, which calls the constructor.
 */
package com.norsania.chat.ui.feature.browse;

import com.norsania.chat.domain.repo.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BrowseRoomsViewModel_Factory implements Factory<BrowseRoomsViewModel> {
  private final Provider<RoomRepository> roomRepoProvider;

  public BrowseRoomsViewModel_Factory(Provider<RoomRepository> roomRepoProvider) {
    this.roomRepoProvider = roomRepoProvider;
  }

  @Override
  public BrowseRoomsViewModel get() {
    // A repository is requested on each call, so sharing between view models depends on the
    // provider's scope.
    return newInstance(roomRepoProvider.get());
  }

  public static BrowseRoomsViewModel_Factory create(Provider<RoomRepository> roomRepoProvider) {
    return new BrowseRoomsViewModel_Factory(roomRepoProvider);
  }

  public static BrowseRoomsViewModel newInstance(RoomRepository roomRepo) {
    return new BrowseRoomsViewModel(roomRepo);
  }
}
