/*
 * Creates RoomInfoViewModel objects from a single stored RoomRepository provider. get reads the
 * provider on every call and hands the result to newInstance, which builds the view model
 * directly. create is a static path that gives the same result as the constructor.
 */
package com.norsania.chat.ui.feature.roominfo;

import com.norsania.chat.domain.repo.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoomInfoViewModel_Factory implements Factory<RoomInfoViewModel> {
  private final Provider<RoomRepository> roomRepoProvider;

  public RoomInfoViewModel_Factory(Provider<RoomRepository> roomRepoProvider) {
    this.roomRepoProvider = roomRepoProvider;
  }

  @Override
  public RoomInfoViewModel get() {
    return newInstance(roomRepoProvider.get());
  }

  public static RoomInfoViewModel_Factory create(Provider<RoomRepository> roomRepoProvider) {
    return new RoomInfoViewModel_Factory(roomRepoProvider);
  }

  public static RoomInfoViewModel newInstance(RoomRepository roomRepo) {
    return new RoomInfoViewModel(roomRepo);
  }
}
