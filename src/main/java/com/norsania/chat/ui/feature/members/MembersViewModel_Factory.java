package com.norsania.chat.ui.feature.members;

import com.norsania.chat.domain.repo.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new MembersViewModel on each get(), asking the RoomRepository provider again every
 * time.
 */
public final class MembersViewModel_Factory implements Factory<MembersViewModel> {
  private final Provider<RoomRepository> roomRepoProvider;

  public MembersViewModel_Factory(Provider<RoomRepository> roomRepoProvider) {
    this.roomRepoProvider = roomRepoProvider;
  }

  @Override
  public MembersViewModel get() {
    return newInstance(roomRepoProvider.get());
  }

  public static MembersViewModel_Factory create(Provider<RoomRepository> roomRepoProvider) {
    return new MembersViewModel_Factory(roomRepoProvider);
  }

  /**
   * Constructs directly from an already obtained repository, with no provider involved.
   */
  public static MembersViewModel newInstance(RoomRepository roomRepo) {
    return new MembersViewModel(roomRepo);
  }
}
