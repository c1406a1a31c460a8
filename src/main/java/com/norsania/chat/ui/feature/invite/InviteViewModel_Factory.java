/*
 * Produces InviteViewModel instances from a single room repository provider. Each get() calls the
 * provider once and passes the result to newInstance, which constructs a fresh view model. Nothing
 * is kept between calls.
 */
package com.norsania.chat.ui.feature.invite;

import com.norsania.chat.domain.repo.RoomRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteViewModel_Factory implements Factory<InviteViewModel> {
  private final Provider<RoomRepository> roomRepoProvider;

  public InviteViewModel_Factory(Provider<RoomRepository> roomRepoProvider) {
    this.roomRepoProvider = roomRepoProvider;
  }

  @Override
  public InviteViewModel get() {
    return newInstance(roomRepoProvider.get());
  }

  public static InviteViewModel_Factory create(Provider<RoomRepository> roomRepoProvider) {
    return new InviteViewModel_Factory(roomRepoProvider);
  }

  public static InviteViewModel newInstance(RoomRepository roomRepo) {
    return new InviteViewModel(roomRepo);
  }
}
