/*
 * Turns a room repository provider and a message repository provider into MembersViewModel
 * instances. The constructor and create() only store the two providers. get() resolves both, room
 * first, and hands them to newInstance, so the view model's constructor is called from one place
 * on both paths.
 */
package com.norsania.chat.ui.feature.members;

import com.norsania.chat.domain.repo.MessageRepository;
import com.norsania.chat.domain.repo.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates a new MembersViewModel on each get(), asking the repository providers again every
 * time.
 */
public final class MembersViewModel_Factory implements Factory<MembersViewModel> {
  private final Provider<RoomRepository> roomRepoProvider;

  private final Provider<MessageRepository> messageRepoProvider;

  public MembersViewModel_Factory(Provider<RoomRepository> roomRepoProvider,
      Provider<MessageRepository> messageRepoProvider) {
    this.roomRepoProvider = roomRepoProvider;
    this.messageRepoProvider = messageRepoProvider;
  }

  @Override
  public MembersViewModel get() {
    // The argument order follows the MembersViewModel constructor: room repository first, then
    // message repository.
    return newInstance(roomRepoProvider.get(), messageRepoProvider.get());
  }

  public static MembersViewModel_Factory create(Provider<RoomRepository> roomRepoProvider,
      Provider<MessageRepository> messageRepoProvider) {
    return new MembersViewModel_Factory(roomRepoProvider, messageRepoProvider);
  }

  /**
   * Constructs directly from already obtained repositories, with no provider involved.
   */
  public static MembersViewModel newInstance(RoomRepository roomRepo,
      MessageRepository messageRepo) {
    return new MembersViewModel(roomRepo, messageRepo);
  }
}
